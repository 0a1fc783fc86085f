/*
 * Swing action that passes the trimmer the name "select-branching-point-tool" and true each time
 * it fires; it keeps no other state.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class BranchPointToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public BranchPointToolAction(PTEditorTrimmer optionPanel) {

		this.trimmer = optionPanel;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-branching-point-tool", true);
	}
}
