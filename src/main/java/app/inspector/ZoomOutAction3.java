package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that zooms the owning panel out, stopping at 0.25.
 */
final class ZoomOutAction3 extends AbstractAction {
  private SimulatorDisplayPanel panel;

  ZoomOutAction3(SimulatorDisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.zoomOut();
  }
}
