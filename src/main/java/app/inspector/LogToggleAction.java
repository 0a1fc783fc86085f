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
    // The check box state reaches the model before the shared option handling in the superclass:
    // the dataset's lines flag is the log-x flag of its series, its points flag the log-y flag.
    if (flipCoordinates)
      plot.model.setPointsVisible(menuItem.getState());
    else
      plot.model.setLinesVisible(menuItem.getState());
    super.actionPerformed(event);
  }

  /* private */

  private PlotModel plot;
  private boolean flipCoordinates;

}
