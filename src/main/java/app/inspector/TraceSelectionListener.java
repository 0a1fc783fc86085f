/*
 * Passes every change in a list's selection on to the simulator by asking it to update its
 * selection; the event itself is not inspected.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TraceSelectionListener
   implements ListSelectionListener
{
  private Simulator simulator;

  public TraceSelectionListener(Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void valueChanged(ListSelectionEvent listSelectionEvent)
  {
    Simulator.requestSelectionUpdate(this.simulator);
  }
}
