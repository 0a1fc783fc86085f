/*
 * Swing action that passes the trimmer the name "select-condition-tool" and true each time it
 * fires.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ConditionToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public ConditionToolAction(PTEditorTrimmer optionPanel) {

		this.trimmer = optionPanel;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-condition-tool", true);
	}
}
