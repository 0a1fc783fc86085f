/*
 * Background worker that computes the transitions enabled in the simulator's current state and
 * hands the result to the Swing event thread. requestUpdate raises a pending flag and wakes the
 * thread. The loop then snapshots the current state, asks the engine for its transitions while
 * holding the engine's lock, and queues either an UpdateResultTask or an ErrorReportTask. Requests
 * made while a computation runs collapse into one further pass.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;
import java.util.ArrayList;

public final class TransitionUpdateThread extends Thread {

    final Simulator simulator;
    private boolean pending = false;
    final String errorMessage;

    /**
     * 构造器
     */
    public TransitionUpdateThread(Simulator thisSimulator) {
        super("Simulator.updateThread");
        simulator = thisSimulator;

        new XmlViewBuilder(this);
        errorMessage = Simulator.getLocaleBundle().getString("s_updateThread_cannotEvaluateMessage");

        start();
    }

    @Override
    public final void run() {
        try {
            do {
                SymbolicState symbolicState;
                synchronized (this) {
                    // Waiting in a loop on the flag guards against spurious wake-ups. wait
                    // releases this monitor so requestUpdate can get in.
                    for (; !pending; wait()) ;
                    pending = false;
                    symbolicState = Simulator.getCurrentState(simulator);
                }
                Engine engine = Simulator.getInspector(simulator).getEngine();
                synchronized (engine) {
                    try {
                        ArrayList transitions = engine.getTransitions((TalvitecSystem) Simulator.getSystemHolder(simulator).getSystem(), symbolicState);
                        EventQueue.invokeLater(new UpdateResultTask(this, symbolicState, transitions));
                    } catch (Exception exception) {
                        EventQueue.invokeLater(new ErrorReportTask(this, exception));
                    }
                }
            } while (true);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * 将updateThread.pending置为true，并在此线程上进行通知（notify()）
     */
    public final synchronized void requestUpdate() {
        pending = true;
        notify();
    }

}
