/*
 * Starts and stops trace replay from one action: with no simulator timer it starts replay,
 * otherwise it stops whatever timer is running.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ReplayAction extends AbstractAction
{
	private Simulator simulator;

	public ReplayAction(Simulator sim)
	{
		this.simulator = sim;
	}

	public final void actionPerformed(final ActionEvent e)
	{
		if (Simulator.getTimer(simulator) == null) Simulator.startReplay(simulator);
		else Simulator.stopTimer(simulator);
	}
}
