/*
 * Swing action that passes "select-update-tool", the name UpdateTool reports, and true to the
 * trimmer's displayText.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class UpdateToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public UpdateToolAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-update-tool", true);
	}
}
