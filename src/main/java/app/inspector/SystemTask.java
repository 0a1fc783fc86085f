/*
 * Prepares a simulator for a system. When the simulator has a coverage object, the coverage is
 * pointed at the system. The engine is then asked for the initial symbolic state, and
 * InitialStateUpdater receives that state on the Swing event thread.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;

public final class SystemTask
   extends ComponentBase
{
  private TalvitecSystem system;
  final Simulator simulator;

  public SystemTask(Simulator simulator, TalvitecSystem system)
  {
    this.simulator = simulator;
    this.system = system;
  }

  public final void run(Engine engine)
  {
    if (Simulator.getCoverage(simulator) != null)
      Simulator.getCoverage(simulator).setSystem(this.system);

    SymbolicState initialState = engine.getInitialState(this.system);
    // The state is posted with invokeLater, so InitialStateUpdater runs on the event dispatch
    // thread whatever thread calls run.
    EventQueue.invokeLater(new InitialStateUpdater(this, initialState));
  }
}
