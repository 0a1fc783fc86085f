/*
 * Package-private action that exports the panel's canvas as an image, passing the panel's
 * translator to exportImage.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SimulatorExportAction extends AbstractAction {
  private SimulatorDisplayPanel panel;

  SimulatorExportAction(SimulatorDisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.canvas.exportImage(panel.translator);
  }
}
