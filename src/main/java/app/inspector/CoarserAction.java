/*
 * Swing action that calls the trimmer's increaseGridSpacing once each time it fires, with no state
 * of its own.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CoarserAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public CoarserAction(PTEditorTrimmer optionPanel) {

		this.trimmer = optionPanel;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.increaseGridSpacing();
	}
}
