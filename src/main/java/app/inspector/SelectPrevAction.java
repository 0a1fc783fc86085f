/*
 * Moves the selection in the simulator's choice list one step up; with nothing selected it jumps
 * to the last choice.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectPrevAction extends AbstractAction
{
  private Simulator simulator;

  public SelectPrevAction(Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed (ActionEvent e)
  {
    int i = Simulator.getChoiceList(simulator).getSelectedIndex ();

    // Index 0 stays where it is; the selection does not wrap around to the end.
    if (i > 0 && i < Simulator.getChoices(simulator).getSize ())
      Simulator.getChoiceList(simulator).setSelectedIndex (i-1);


    if (Simulator.getChoices(simulator).getSize() > 0)
    {
      // -1 means no selection, so with 5 choices and none selected, index 4 gets selected.
      if (i == -1 || i > Simulator.getChoices(simulator).getSize ())
      {
        Simulator.getChoiceList(simulator).setSelectedIndex (Simulator.getChoices(simulator).getSize () - 1);
      }
    }
  }
}
