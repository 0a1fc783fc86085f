package app.inspector;

import com.talvitec.gui.simulator.Simulator;

public final class UpdateRunnable implements Runnable
{
  private Simulator simulator;

  public UpdateRunnable(Simulator simulator)
  {
    // The simulator is stored as given; each run passes it to the static Simulator calls.
    this.simulator = simulator;
  }

  /**
   * Pending updates are processed before the updating flag is cleared.
   */
  public final void run ()
  {
    Simulator.processPendingUpdates(simulator);
    Simulator.clearUpdating(simulator, false);
  }
}
