/*
 * Action that exports the owning panel's canvas as an image, passing along the panel's translator.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class Simulator2ExportAction extends AbstractAction {
  private Simulator2DisplayPanel panel;

  Simulator2ExportAction(Simulator2DisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.canvas.exportImage(panel.translator);
  }
}
