/*
 * Toggles the editor from a check box menu item, passing the item's new state to the trimmer as
 * the active flag.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class GridOnAction extends AbstractAction
{
	private PTEditorTrimmer trimmer;

	public GridOnAction(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void actionPerformed(ActionEvent action) {

		// The event source must be a JCheckBoxMenuItem, or the cast throws.
		this.trimmer.setEditorActive(((JCheckBoxMenuItem) action.getSource()).getState());
	}
}
