/*
 * Swing action that, when fired, calls the simulator's chooseVisibleProcesses to pick which
 * processes are visible.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ViewProcessesAction extends AbstractAction
{
	private Simulator simulator;
	
	public ViewProcessesAction(final Simulator sim)
	{
		this.simulator = sim;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		Simulator.chooseVisibleProcesses(simulator);
	}
}
