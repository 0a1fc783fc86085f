/*
 * Swing action that asks the editor trimmer to display the text under the key select-nail-tool,
 * passing true as the second argument.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NailToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public NailToolAction(PTEditorTrimmer optionPanel) {

		this.trimmer = optionPanel;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-nail-tool", true);
	}
}
