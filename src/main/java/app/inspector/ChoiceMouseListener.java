/*
 * Steps the simulator when a choice is double-clicked, but only while its step action is enabled.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ChoiceMouseListener extends MouseAdapter
{
	private Simulator simulator;
	
	public ChoiceMouseListener(Simulator sim)
	{
		super();
		this.simulator = sim;
	}
	
	public final void mouseClicked(final MouseEvent e)
	{
		// The count must be exactly 2, so a third quick click does not step again; the step action
		// gets a null event.
		if (e.getClickCount() == 2 && simulator.stepAction.isEnabled()) simulator.stepAction.actionPerformed(null);
	}
}
