/*
 * Swing action that passes the tool name "select-transition-tool" and true to the trimmer's
 * displayText. The name is the kind a tool reports from name(), as UpdateTool does with
 * "select-update-tool".
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TransitionToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public TransitionToolAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-transition-tool", true);
	}
}
