/*
 * Menu action that passes the key "select-instance-tool" and the flag true to the trimmer's
 * displayText.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class InstanceLineToolAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public InstanceLineToolAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.displayText("select-instance-tool", true);
	}
}
