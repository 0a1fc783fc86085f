/*
 * Fires the simulator's transition on a double click, but only when a choice is selected and its
 * transition is selectable.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

public final class TransitionClickListener extends MouseInputAdapter {
	private Simulator2 simulator = null;

	public TransitionClickListener(Simulator2 simulator) {
		this.simulator = simulator;
	}

	public final void mouseClicked(MouseEvent e) {
		int i;
		// Any click count above one fires, so a triple click fires as well.
		if ((i = simulator.choiceViewModel.selectedIndex) >= 0)
			if (e.getClickCount() > 1 && simulator.choiceViewModel.transitions[i].isSelectable())
				simulator.fireTransition();

	}
}
