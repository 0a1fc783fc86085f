/*
 * Starts and stops random simulation from one action, using the simulator's timer as the on/off
 * state.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RandomAction extends AbstractAction
{
	private Simulator simulator;

	public RandomAction(Simulator sim)
	{
		this.simulator = sim;
	}

	public final void actionPerformed(final ActionEvent e)
	{
		// A null timer means nothing is playing; any running timer is stopped, even one that
		// replay started.
		if (Simulator.getTimer(simulator) == null)
		{
			Simulator.startRandom(simulator);
		}
		else
		{
			Simulator.stopTimer(simulator);
		}
	}
}
