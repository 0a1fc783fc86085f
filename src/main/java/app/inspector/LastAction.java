/*
 * Swing action that moves the simulator to the last step of its trace by selecting the trace's
 * highest index.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LastAction extends AbstractAction
{
	private Simulator simulator;

	public LastAction(Simulator sim)
	{
		this.simulator = sim;
	}

	public final void actionPerformed(final ActionEvent e)
	{
		// An empty trace has no last step, so nothing is selected; a trace of 5 entries selects
		// index 4.
		if (Simulator.getTrace(simulator).getSize() > 0) Simulator.selectTraceIndex(simulator, Simulator.getTrace(simulator).getSize() - 1);
	}
}
