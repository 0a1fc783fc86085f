/*
 * Moves the simulator's trace selection one entry back. With nothing selected, it selects the
 * trace's last index. At index 0 it leaves the selection unchanged.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PrevAction
   extends AbstractAction
{
  private Simulator simulator;

  public PrevAction (Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed (ActionEvent actionEvent)
  {
    int i;

    // A negative lead selection index means that no trace entry is selected.
    if ((i = Simulator.getLeadSelectionIndex(simulator)) < 0)
      Simulator.selectTraceIndex(simulator, Simulator.getTrace(simulator).getLastIndex());
    else if (i > 0)
      Simulator.selectTraceIndex(simulator, i - 1);
  }
}
