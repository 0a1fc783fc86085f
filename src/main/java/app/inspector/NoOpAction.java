/*
 * Action whose constructor ignores the simulator and whose invocation changes nothing.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NoOpAction extends AbstractAction {
	public NoOpAction(Simulator2 simulator) {
	}

	public final void actionPerformed(ActionEvent e) {
	}
}
