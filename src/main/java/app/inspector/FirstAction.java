/*
 * Selects the first step of the simulator's trace; with an empty trace it does nothing, so index 0
 * is never selected.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FirstAction extends AbstractAction
{
	private Simulator simulator;
	
	public FirstAction(Simulator sim)
	{
		this.simulator = sim;
	}
	
	public final void actionPerformed(final ActionEvent e)
	{
		if (Simulator.getTrace(simulator).getSize() > 0) Simulator.selectTraceIndex(simulator, 0);
	}
}
