/*
 * Action that zooms the owning panel out one step, dividing by 1.2, and never going below the
 * panel's floor of 0.25.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class Simulator2ZoomOutAction extends AbstractAction {
  private Simulator2DisplayPanel panel;

  Simulator2ZoomOutAction(Simulator2DisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.zoomOut();
  }
}
