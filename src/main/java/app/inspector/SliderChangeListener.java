/*
 * Applies changes of the replay delay to running playback: on each change, an existing timer gets
 * the simulator's current replay delay value.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SliderChangeListener
   implements ChangeListener
{
  private Simulator simulator;

  public SliderChangeListener(Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void stateChanged(ChangeEvent changeEvent)
  {
    // With no timer, the change is ignored here.
    if (Simulator.getTimer(simulator) != null)
      Simulator.getTimer(simulator).setDelay(Simulator.getReplayDelayValue(simulator));
  }
}
