package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Stores the trimmer as given. A null trimmer is not checked here and fails only when the action
 * fires.
 */
public final class SnapAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public SnapAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		// Works only from a JCheckBoxMenuItem, whose checked state after the click becomes the
		// snap-to-grid flag.
		this.trimmer.setEditingEnabled(((JCheckBoxMenuItem) action.getSource()).getState());
	}
}
