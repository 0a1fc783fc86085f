/*
 * Event-queue task carrying one successor computed by SimulationUpdateThread. It applies that
 * successor only if no newer update was enqueued meanwhile.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

import java.math.BigDecimal;

final class SuccessorUpdateTask implements Runnable {
	private int version;
	private BigDecimal delay;
	private SystemEdgeSelect[] selects;
	private ConcreteSuccessor successor;
	private SimulationUpdateThread owner;

	SuccessorUpdateTask(SimulationUpdateThread thread, int version, BigDecimal delay, SystemEdgeSelect[] selects,
			ConcreteSuccessor successor) {
		this.owner = thread;
		this.version = version;
		this.delay = delay;
		this.selects = selects;
		this.successor = successor;
	}

	@Override
	public final void run() {
		// enqueueUpdate increments the version, so a task built at version 3 is dropped once the
		// version is 4.
		if (version == owner.version) {
			Simulator2.setUpdated(owner.simulator, true);
			owner.simulator.onTransitionFired(delay, selects, successor);
			Simulator2.requestUpdate(owner.simulator);
		}
	}
}
