/*
 * Moves the simulator's trace selection one entry forward. With nothing selected, it selects entry
 * 0. At the last entry it leaves the selection where it is.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NextAction
   extends AbstractAction
{
  private Simulator simulator;

  public NextAction (Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed (ActionEvent actionEvent)
  {
    int i;

    // A negative lead selection index means that no trace entry is selected.
    if ((i = Simulator.getLeadSelectionIndex(simulator)) < 0)
      Simulator.selectTraceIndex(simulator, 0);
    else if (!Simulator.getTrace(simulator).isLast(i))
      Simulator.selectTraceIndex(simulator, i + 1);
  }
}
