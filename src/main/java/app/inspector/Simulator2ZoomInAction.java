/*
 * Action that zooms the owning panel in one step, by a factor of 1.2, with the panel's lower bound
 * applied.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class Simulator2ZoomInAction extends AbstractAction {
	private Simulator2DisplayPanel panel;

	Simulator2ZoomInAction(Simulator2DisplayPanel panel) {
		super();
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.zoomIn();
	}
}
