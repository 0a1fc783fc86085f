/*
 * Action handler that flags the simulator for a random step and then requests an update, so the
 * flag is in place when the update is requested.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class StepAction implements ActionListener {

    private Simulator simulator;

    public StepAction(Simulator thisSimulator) {
        simulator = thisSimulator;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        Simulator.setRandomStep(simulator, true);
        Simulator.triggerUpdate(simulator);
    }
}
