/*
 * Action that exports the complete chart, never only the selected events, from the chart panel
 * that Simulator returns for the simulator given at construction.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExportAction extends AbstractAction
{
	private Simulator simulator;
	
	public ExportAction(final Simulator sim)
	{
		this.simulator = sim;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Exports the whole message sequence chart.
		Simulator.getMscPanel(simulator).exportChart(false);
	}
}
