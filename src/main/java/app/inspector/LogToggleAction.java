package app.inspector;

import java.awt.event.ActionEvent;

final class LogToggleAction extends PlotOptionAction {

  /* package */

  LogToggleAction(PlotModel plot, String key, boolean flipCoordinates){
    super(plot,key,false);
    this.plot = plot;
    this.flipCoordinates = flipCoordinates;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    // The check box state reaches the model before the shared option handling in the superclass.
    if (flipCoordinates)
      plot.model.setLogY(menuItem.getState());
    else
      plot.model.setLogX(menuItem.getState());
    super.actionPerformed(event);
  }

  /* private */

  private PlotModel plot;
  private boolean flipCoordinates;

}
