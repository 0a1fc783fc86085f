/*
 * Runnable that advances playback by one entry of the simulator's trace list each time it runs,
 * and passes null to Simulator2.setSimulation once the end is reached.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

public final class PlaybackTask implements Runnable
{
  private Simulator2 simulator;

  public PlaybackTask (Simulator2 simulator)
  {
    this.simulator = simulator;
  }

  public final void run ()
  {
    int i;

    // With 5 entries, index 3 moves to 4, while index 4 (the last) goes to the else branch.
    if ((i = simulator.getSelectedTraceIndex()) < simulator.traceList.getModel().getSize() - 1)
    { 
      simulator.selectTraceIndex(i + 1);
    }
    else 
    {
      Simulator2.setSimulation(simulator, null);
    }
  }
}
