package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EnableRandomAction extends AbstractAction
{
	private Simulator simulator;
	
	public EnableRandomAction(final Simulator sim)
	{
		this.simulator = sim;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Turns random mode on in the panel returned by getMscPanel.
		Simulator.getMscPanel(simulator).setRandomEnabled(true);
	}
}
