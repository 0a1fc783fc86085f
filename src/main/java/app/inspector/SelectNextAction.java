/*
 * Swing action that moves the selection in the simulator's choice list down by one entry, and
 * selects the first choice when nothing is selected.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectNextAction
   extends AbstractAction
{
  private Simulator simulator;

  public SelectNextAction (Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed (ActionEvent actionEvent)
  {
    int selectedIndex;

    // The selection advances only from a real selection that is not the last choice. With 3
    // choices, index 1 becomes 2, while index 2 stays where it is.
    if ((selectedIndex = Simulator.getChoiceList(simulator).getSelectedIndex()) >= 0 && 
        selectedIndex < Simulator.getChoices(simulator).getSize() - 1)
      Simulator.getChoiceList(simulator).setSelectedIndex (selectedIndex + 1);

    if (Simulator.getChoices(simulator).getSize() > 0)
    {
      // This test reads the index captured before the advance, so with no prior selection (-1) and
      // at least one choice, entry 0 gets selected.
      if (selectedIndex == -1 || selectedIndex > Simulator.getChoices(simulator).getSize ())
      {
        Simulator.getChoiceList(simulator).setSelectedIndex (0);
      }
    }
  }
}
