package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleRunAction extends AbstractAction {
	private Simulator2 simulator = null;

	public ToggleRunAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		// Passes the trace runnable to setSimulation; ToggleRandomAction passes the random one
		// instead.
		Simulator2.setSimulation(simulator, Simulator2.getSimulateTraceRunnable(simulator));
	}
}
