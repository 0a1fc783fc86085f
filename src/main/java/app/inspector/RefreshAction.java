/*
 * Makes the trimmer's active control refresh its view, fetching that control again each time the
 * action runs.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RefreshAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public RefreshAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.getActiveControl().refreshView();
	}
}
