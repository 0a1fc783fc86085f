package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports the template shown in the active editor to a PostScript (or other vector) file.
 */
public final class SaveTemplateToPostScriptAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public SaveTemplateToPostScriptAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {
		// Unlike SimulatorExportAction, this passes null instead of a translator to exportImage.
		this.trimmer.getActiveControl().view.exportImage(null);
	}
}
