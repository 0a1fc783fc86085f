/*
 * Action handler that flags the simulator for a replay step and then requests an update, so the
 * flag is already set when the update is requested.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ReplayStepAction implements ActionListener {

    private Simulator simulator;

    public ReplayStepAction(Simulator thisSimulator) {
        simulator = thisSimulator;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        Simulator.setReplayStep(simulator, true);
        Simulator.triggerUpdate(simulator);
    }

}
