package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that zooms the owning panel in by one 1.2 step.
 */
final class ZoomInAction3 extends AbstractAction {
	private SimulatorDisplayPanel panel;

	ZoomInAction3(SimulatorDisplayPanel panel) {
		super();
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.zoomIn();
	}
}
