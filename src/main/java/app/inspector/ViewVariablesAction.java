/*
 * Swing action that, when fired, calls the simulator's chooseVisibleVariables to pick which
 * variables are visible.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ViewVariablesAction extends AbstractAction
{
	private Simulator simulator;
	
	public ViewVariablesAction(final Simulator sim)
	{
		this.simulator = sim;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		Simulator.chooseVisibleVariables(simulator);
	}
}
