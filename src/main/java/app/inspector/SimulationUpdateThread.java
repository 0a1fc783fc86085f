package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

import java.awt.EventQueue;
import java.math.BigDecimal;

/**
 * This thread is responsible for simulating transitions. To avoid blocking its owner object, all updates to the
 * simulation are sent to this thread to perform. The enqueueUpdate method schedules one transition; calling it again
 * discards any previously queued update. The code ensures that delays computed by the engine are kept in
 * sync with the state in the simulator
 */
public final class SimulationUpdateThread extends Thread {
	private TalvitecSystem system;
	private ConcreteState state;
	private SystemEdgeSelect[] selects;
	private BigDecimal time;
	private BigDecimal step;
	/**
	 * Raised by each enqueueUpdate; results carry the version they were computed for, so
	 * superseded ones are dropped on the event thread.
	 */
	int version = 0;
	final Simulator2 simulator;

	public SimulationUpdateThread(Simulator2 simulator) {
		super("Sim2UpdateThread");
		this.simulator = simulator;
		start();
	}

	public final void run() {
		try {
			// shared fields are only read inside the synchronized block below
			int ver = 0;
			do {
				do {
					TalvitecSystem concreteSystem;
					ConcreteState currentState;
					SystemEdgeSelect[] selections;
					BigDecimal currentTime, delay;
					// will not block for long - scope of lock is quite local
					synchronized (this) {
						// Only the latest request is processed, because each enqueue overwrites
						// all fields together.
						while (ver == version)
							wait();
						concreteSystem = system;
						currentState = state;
						selections = selects;
						currentTime = time;
						delay = step;
						ver = version;
					}
					
					// now do engine invocation, which may block
					Engine engine = simulator.inspector.getEngine();
					// A request built for another system than the engine holds is not computed;
					// the inner loop is left and waiting resumes.
					if (concreteSystem != engine.getSystem()) {
						simulator.inspector.fetchEngineSystem();
						break;
					}
					try {
						ConcreteSuccessor successor = engine.getConcreteSuccessor(concreteSystem, currentState, selections, currentTime, delay);
						
						if (!Simulator2.wasGanttTransitionFired(simulator)) {
							// No transition -> update the Gantt if it was displayed. The chart keeps
							// the later bars, so stepping back and forth loses none of them.
							engine.getGanttChart(concreteSystem, currentTime.add(delay));
							// The Gantt model is changed on the event thread, which paints it.
							EventQueue.invokeAndWait(() -> {
								// One chart per state: trace rows 2k and 2k+1 both show chart k.
								int i = simulator.getSelectedTraceIndex() / 2;
								// Clamps the chart index to the last chart when it is past the end.
								simulator.ganttViewModel.index = i >= simulator.ganttViewModel.charts.size() ? simulator.ganttViewModel.charts.size() - 1 : i;
								// update the end time as well
								simulator.ganttViewModel.setEndTime(currentTime.add(delay));
								simulator.ganttView.refresh();
							});
						} 
						
						if (Simulator2.wasGanttTransitionFired(simulator)) {
							// Transition has been fired by Gantt chart; the bars after the source
							// state (of a later part of the trace) are dropped first.
							if (concreteSystem.getGanttChart() != null) {
								concreteSystem.getGanttChart().truncate(currentTime);
							}
							GanttChart res = engine.getGanttChart(concreteSystem, currentTime.add(delay));
							if (res != null) {
								// As above, on the event thread.
								EventQueue.invokeAndWait(() -> {
									// if the selected state is not the last one
									int i = simulator.getSelectedTraceIndex() / 2;
									// Firing from an earlier trace point drops later charts before
									// appending, e.g. index 1 of 4 charts keeps charts 0 and 1.
									if (i < simulator.ganttViewModel.charts.size() - 1) {
										simulator.ganttViewModel.charts = simulator.ganttViewModel.charts.subList(0, i + 1);
									}
									simulator.ganttViewModel.charts.add(res.clone());
									// The new state's chart is the one just added.
									simulator.ganttViewModel.index = simulator.ganttViewModel.charts.size() - 1;
									simulator.ganttViewModel.setEndTime(currentTime.add(delay));
									simulator.ganttView.refresh();
								});
							}
							Simulator2.clearGanttTransitionFired(simulator, false);
						}
						
						// The request values go with the result so the event thread applies
						// exactly the delay and selections that produced it.
						EventQueue.invokeLater(new SuccessorUpdateTask(this, ver, delay, selections, successor));
						
					} catch (Exception e) {
						// Engine failures are reported on the event thread, and the loop goes on
						// with the next request.
						EventQueue.invokeLater(new SimulationErrorReportTask(this, e));
					}
				} while (true);
			} while (true);
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * enqueue the update
	 */
	public final synchronized void enqueueUpdate(ConcreteState state, SystemEdgeSelect[] selects, BigDecimal time, BigDecimal delay) {
		// Matched by setUpdated(true) in SuccessorUpdateTask once the result for the latest
		// version arrives.
		Simulator2.setUpdated(simulator, false);
		system = (TalvitecSystem)simulator.system.get();
		this.state = state;
		this.selects = selects;
		this.time = time;
		this.step = delay;
		version++;
		notify();
	}
}
