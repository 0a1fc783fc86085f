/*
 * Swing action that fires the simulator's transition on each invocation, with no check of current
 * state or selection here.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FireTransitionAction extends AbstractAction {
	private Simulator2 simulator = null;

	public FireTransitionAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		simulator.fireTransition();
	}
}
