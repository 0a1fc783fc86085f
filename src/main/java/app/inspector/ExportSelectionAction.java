package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that exports from the simulator's message sequence chart panel. No name is set on it
 * here.
 */
public final class ExportSelectionAction extends AbstractAction
{
	private Simulator simulator;
	
	public ExportSelectionAction(final Simulator sim)
	{
		this.simulator = sim;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Exports only the selected rows of the message sequence chart.
		Simulator.getMscPanel(simulator).exportChart(true);
	}
}
