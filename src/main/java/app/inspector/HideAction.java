/*
 * Action that asks the owning panel's simulator to hide a process, naming that process by the
 * panel's title.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideAction extends AbstractAction {
  private SimulatorDisplayPanel panel;

  HideAction(SimulatorDisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.simulator.hideProcess(panel.title);
  }
}
