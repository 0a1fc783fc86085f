package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ignores the event. Every firing calls fitToWindow on the trimmer given at construction.
 */
public final class SnapifyAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public SnapifyAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		// Aligns the active template to the grid ("Align to Grid").
		this.trimmer.fitToWindow();
	}
}
