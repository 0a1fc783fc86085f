/*
 * Swing action that flips the simulator's show-full-DBM flag and then refreshes the variable view
 * so the change appears at once.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ViewFullDBMAction
   extends AbstractAction
{
  private Simulator simulator;

  public ViewFullDBMAction (Simulator simulator)
  {
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent e)
  {
    Simulator.setShowFullDBM(simulator, !Simulator.isShowFullDBM(simulator));
    Simulator.refreshVariables(this.simulator);
  }
}
