/*
 * Swing action that, each time it fires, asks the editor's trimmer to decrease its grid spacing,
 * which makes the grid tighter.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TighterAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public TighterAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		this.trimmer.decreaseGridSpacing();
	}
}
