/*
 * Swing action that advances the simulator along the transition currently selected in its choice
 * list, then updates whether the trace can be saved.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class TakeStepAction
   extends AbstractAction
{
  private Simulator simulator;

  public TakeStepAction (Simulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed (ActionEvent actionEvent)
  {
    SymbolicTransition symbolicTransition;

    // Nothing happens when no choice is selected or when the selected transition has no edges.
    if ((symbolicTransition = Simulator.getSelectedChoice(simulator)) != null)
    {
      if (symbolicTransition.getEdges().length > 0)
      {
        // A null target means there is no successor state to apply, so the user gets the localized
        // notice and the simulator is left unchanged.
        if (symbolicTransition.getTarget() == null)
        {
          Main.showLocalizedMessage (
            Simulator.getInspector(simulator), "badSuccessorNotice", JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
          Simulator.applyChoice(simulator, symbolicTransition);
          // The save-trace action is enabled only while the trace holds at least one step.
          simulator.saveTraceAction.setEnabled(Simulator.getTrace(simulator).getSize() > 0);
        }
      }
    }
  }
}
