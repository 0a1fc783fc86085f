package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class DeleteSelectionAction extends AbstractAction
{
	private ClipboardHandler owner;

	DeleteSelectionAction(ClipboardHandler handler) {

		this.owner = handler;
	}

	/**
	 * Deletes the selection in the focused component: text components replace it with "", a
	 * DragDropHandler deletes it, anything else is ignored.
	 */
	public final void actionPerformed(ActionEvent action) {

		if (this.owner.focusedComponent instanceof JTextComponent)
			((JTextComponent) this.owner.focusedComponent).replaceSelection("");
		else if (this.owner.focusedComponent instanceof JEditTextArea)
			((JEditTextArea) this.owner.focusedComponent).setSelectedText("");
		else if (this.owner.focusedComponent instanceof DragDropHandler)
			((DragDropHandler) this.owner.focusedComponent).deleteSelection();
	}
}
