/*
 * Menu action that leaves the whole saving of the trace file to the simulator's static
 * saveTraceFile helper.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SaveTraceAction extends AbstractAction
{
	private Simulator simulator;
	
	public SaveTraceAction(Simulator sim)
	{
		this.simulator = sim;
	}
	
	public final void actionPerformed(final ActionEvent e)
	{
		Simulator.saveTraceFile(simulator);
	}
}
