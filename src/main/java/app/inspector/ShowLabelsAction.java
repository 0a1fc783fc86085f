/*
 * Passes the action command and the check state of the JCheckBoxMenuItem that fired it to the
 * trimmer's sendCommand.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ShowLabelsAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public ShowLabelsAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		// Any source other than a JCheckBoxMenuItem makes this cast fail.
		this.trimmer.sendCommand(action.getActionCommand(), ((JCheckBoxMenuItem) action.getSource()).getState());
	}
}
