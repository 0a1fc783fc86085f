package app.inspector;

import java.awt.event.ActionEvent;

final class GridToggleAction extends PlotOptionAction {

  /* package */

  GridToggleAction(PlotModel plot, String key, boolean value){
    super(plot,key,false);
    this.plot = plot;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    // The check box state reaches the model before the shared option handling in the superclass.
    plot.model.setGridVisible(menuItem.getState());
    super.actionPerformed(event);
  }

  /* private */

  private PlotModel plot;

}
