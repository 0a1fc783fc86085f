package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DisableRandomAction extends AbstractAction
{
	private Simulator simulator;
	
	public DisableRandomAction(final Simulator sim)
	{
		this.simulator = sim;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Turns random mode off in the panel returned by getMscPanel.
		Simulator.getMscPanel(simulator).setRandomEnabled(false);
	}
}
