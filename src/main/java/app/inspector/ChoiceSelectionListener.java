/*
 * Asks the simulator for a view update on every selection change, including the interim events
 * sent while the selection is still adjusting.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ChoiceSelectionListener implements ListSelectionListener
{
	private Simulator simulator;
	
	public ChoiceSelectionListener(Simulator simulator)
	{
		this.simulator = simulator;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent e)
	{
		Simulator.requestViewUpdate(simulator);
	}
}
