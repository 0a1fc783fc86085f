package app.inspector;

import java.awt.event.ActionEvent;

final class GridToggleAction extends PlotOptionAction {

  /* package */

  GridToggleAction(PlotModel plot, String key, boolean value){
    super(plot,key,value);
    this.plot = plot;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    // The plot panel reads the check box state when it paints the grid lines.
    super.actionPerformed(event);
  }

  /* private */

  private PlotModel plot;

}
