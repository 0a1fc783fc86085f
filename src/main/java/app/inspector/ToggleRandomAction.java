/*
 * Passes the simulator's random-simulation runnable to setSimulation on each invocation, ignoring
 * the event.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleRandomAction extends AbstractAction {
	private Simulator2 simulator = null;

	public ToggleRandomAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		Simulator2.setSimulation(simulator, Simulator2.getSimulateRandomRunnable(simulator));
	}
}
