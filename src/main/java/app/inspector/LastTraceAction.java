/*
 * Swing action that asks the simulator to select its last trace when fired; it holds no state
 * besides the simulator reference.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LastTraceAction
   extends AbstractAction
{
  private Simulator2 simulator;

  public LastTraceAction(Simulator2 simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    simulator.selectLastTrace();
  }
}
