/*
 * Swing action that leaves trace loading wholly to the simulator, calling its openTraceFile when
 * fired.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LoadTraceAction extends AbstractAction
{
	private Simulator simulator;
	
	public LoadTraceAction(Simulator sim)
	{
		this.simulator = sim;
	}
	
	public final void actionPerformed(final ActionEvent e)
	{
		Simulator.openTraceFile(simulator);
	}
}
