/*
 * Swing action that asks the simulator to let the user choose visible processes; the event's
 * source and details are ignored.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ChooseProcessesAction extends AbstractAction {
	private Simulator2 simulator = null;

	public ChooseProcessesAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		simulator.chooseVisibleProcesses();
	}
}
