/*
 * Event-queue task that refreshes the simulator's view and then clears its updating flag.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

public final class SimulatorResetRunnable implements Runnable {
	private Simulator2 simulator = null;

	public SimulatorResetRunnable(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void run() {
		Simulator2.updateView(simulator);
		Simulator2.clearUpdating(simulator, false);
	}
}
