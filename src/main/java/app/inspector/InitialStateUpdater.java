/*
 * Runnable that installs a symbolic state on the simulator's trace and then resets everything to
 * the first transition. It sets the last selected transition to 0, marks transition 0 in the
 * coverage registry, selects trace index 0 and requests a full update.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.symbolic.SymbolicState;

final class InitialStateUpdater
   implements Runnable
{
  private SymbolicState state;
  private SystemTask parentTask;

  InitialStateUpdater(SystemTask parentTask, SymbolicState state)
  {
    this.parentTask = parentTask;
    this.state = state;
  }

  public final void run()
  {
    // The state must be set first, because transitionAt(0) is read from the trace that this call
    // updates.
    Simulator.getTrace(parentTask.simulator).setState(this.state);
    Simulator.setLastSelectedTrans(parentTask.simulator, 0);
    Simulator.getCoverageRegistry(parentTask.simulator).markTarget(
      Simulator.getTrace(parentTask.simulator).transitionAt(0));

    Simulator.selectTraceIndex(parentTask.simulator, 0);
    Simulator.requestUpdateAll(parentTask.simulator);
  }
}
