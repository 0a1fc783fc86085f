/*
 * Observer that resets the simulation on every notification, whatever the observed object or
 * argument.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.util.Observable;
import java.util.Observer;

public final class SimulatorUpdateObserver2 implements Observer {
	private Simulator2 simulator = null;

	public SimulatorUpdateObserver2(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void update(Observable obs, Object arg) {
		simulator.resetSimulation();
	}
}
