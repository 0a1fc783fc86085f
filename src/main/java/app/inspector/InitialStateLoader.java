/*
 * Computes the system's concrete initial state through the engine on the calling thread. It then
 * hands that state to the event thread, where InitialStateRunnable resets the trace.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import java.awt.EventQueue;

public final class InitialStateLoader extends ComponentBase {
	private TalvitecSystem system = null;
	/**
	 * Package-private so InitialStateRunnable can reach the simulator's trace model.
	 */
	final Simulator2 simulator;

	public InitialStateLoader(Simulator2 simulator, TalvitecSystem system) {
		this.simulator = simulator;
		this.system = system;
	}

	public final void run(Engine engine) {
		ConcreteState initialState = engine.getConcreteInitialState(system);
		// The trace model is a Swing list model, so the reset is queued on the event thread.
		EventQueue.invokeLater(new InitialStateRunnable(this, initialState));
	}
}
