/*
 * Action that asks the panel's Simulator2 to hide a process, naming that process by the panel's
 * title.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class Simulator2HideAction extends AbstractAction {
  private Simulator2DisplayPanel panel;

  Simulator2HideAction(Simulator2DisplayPanel panel) {
    super();
    this.panel=panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.simulator.hideProcess(panel.title);
  }
}
