/*
 * Swing action that zooms the Gantt view in, and does nothing while the simulator has no Gantt
 * view.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GanttZoomInAction extends AbstractAction {
	private Simulator2 simulator = null;

	public GanttZoomInAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		if (simulator.ganttView != null)
			simulator.ganttView.zoomIn();
	}
}
