/*
 * Runs one automatic simulation step by firing the simulator's transition, but skips the step when
 * there is nothing to fire.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

public final class AutoStepRunnable implements Runnable {
	private Simulator2 simulator = null;

	public AutoStepRunnable(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void run() {
		// Firing needs both a current state and a selected choice (index 0 or more).
		if ((simulator.currentState != null) && (simulator.choiceViewModel.selectedIndex >= 0))
			simulator.fireTransition();
	}
}
