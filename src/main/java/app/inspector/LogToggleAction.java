/*
 * Sets the plot model's x or y axis to a logarithmic scale from the menu item's check state, then
 * passes the event to the shared option handling.
 */
package app.inspector;

import java.awt.event.ActionEvent;

final class LogToggleAction extends PlotOptionAction {

  /* package */

  LogToggleAction(PlotModel plot, String key, boolean yAxis){
    super(plot,key,false);
    this.plot = plot;
    this.yAxis = yAxis;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    if (yAxis)
      plot.model.setLogY(menuItem.getState());
    else
      plot.model.setLogX(menuItem.getState());
    super.actionPerformed(event);
  }

  /* private */

  private PlotModel plot;
  private boolean yAxis;

}
