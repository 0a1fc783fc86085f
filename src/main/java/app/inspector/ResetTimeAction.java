/*
 * Zeroes the chosen delay, moves the Gantt chart's end time to the simulator's current time and
 * repaints the Gantt view.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

public final class ResetTimeAction extends AbstractAction {
	private Simulator2 simulator = null;

	public ResetTimeAction(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void actionPerformed(ActionEvent e) {
		simulator.choiceViewModel.setDelay(BigDecimal.ZERO);
		simulator.ganttViewModel.setEndTime(simulator.getCurrentTime());
		simulator.ganttView.refresh();
	}
}
