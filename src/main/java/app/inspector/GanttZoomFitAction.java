/*
 * Swing action that fits the simulator's Gantt view to its width when fired, and does nothing
 * while no Gantt view exists.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GanttZoomFitAction
   extends AbstractAction
{
  private Simulator2 simulator;

  public GanttZoomFitAction(Simulator2 simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if (simulator.ganttView != null)
      simulator.ganttView.fitToWidth();
  }
}
