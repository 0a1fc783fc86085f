/*
 * Event-thread half of InitialStateLoader: it replaces the whole trace with the computed initial
 * state.
 */
package app.inspector;

import com.talvitec.model.system.concrete.ConcreteState;

final class InitialStateRunnable implements Runnable {
	private ConcreteState state;
	private InitialStateLoader owner;

	InitialStateRunnable(InitialStateLoader loader, ConcreteState state) {
		this.owner = loader;
		this.state = state;
	}

	public final void run() {
		this.owner.simulator.traceModel.reset(this.state);
	}
}
