/*
 * Event-thread task that applies a finished transition computation to the simulator, unless the
 * simulator has moved on to another state.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.SystemState;

import java.util.ArrayList;

/**
 * 更新结果任务
 */
final class UpdateResultTask implements Runnable {

    private SystemState state;
    private ArrayList transitions;
    private TransitionUpdateThread updateThread;

    /**
     * 构造器
     */
    UpdateResultTask(TransitionUpdateThread updateThread, SystemState systemState, ArrayList transitionList) {
        this.updateThread = updateThread;
        state = systemState;
        transitions = transitionList;
    }

    @Override
    public final void run() {
        // This identity check drops results computed for a state that is no longer current, so a
        // stale list never replaces the choices.
        if (Simulator.getCurrentState(updateThread.simulator) == state) {
            Simulator.setUpdated(updateThread.simulator, true);
            // The state is marked updated even when no list came back.
            if (transitions == null) {
                Main.infoError.showMessage(updateThread.errorMessage);
            } else {
                Simulator.setChoicesOf(updateThread.simulator, transitions);
                Simulator.triggerUpdate(updateThread.simulator);
            }
        }
    }

}
