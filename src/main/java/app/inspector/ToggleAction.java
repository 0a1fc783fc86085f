/*
 * Swing action that toggles the selection of the simulator's choice list. A selected entry is
 * cleared, and when nothing is selected the lead index is selected again if it names a valid
 * choice; with no choices at all, the action does nothing.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleAction
   extends AbstractAction
{
  private Simulator simulator;

  public ToggleAction (Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if (Simulator.getChoices (this.simulator).getSize() > 0)
    {
      int i = Simulator.getChoiceList (this.simulator).getSelectedIndex();

      if (i == -1)
      {
        i = Simulator.getChoiceList (this.simulator).getLeadSelectionIndex();
        // The range check skips a lead of -1, or one beyond the current choices, such as a lead of
        // 4 when only 3 choices exist.
        if (i >= 0 && i < Simulator.getChoices (this.simulator).getSize())
          Simulator.getChoiceList (this.simulator).setSelectedIndex(i);
      }
      else
      {
        Simulator.getChoiceList (this.simulator).clearSelection();
      }
    }
  }
}
