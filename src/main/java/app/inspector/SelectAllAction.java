/*
 * Runs select-all on whichever component the ClipboardHandler currently reports as focused, chosen
 * by its type. Swing text components, jEdit text areas and DragDropHandler instances are handled,
 * and any other component is left unchanged.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class SelectAllAction extends AbstractAction {
	private ClipboardHandler owner;

	SelectAllAction(ClipboardHandler owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		if (owner.focusedComponent instanceof JTextComponent) {
			((JTextComponent)owner.focusedComponent).selectAll();
		} else if (owner.focusedComponent instanceof JEditTextArea) {
			((JEditTextArea)owner.focusedComponent).selectAll();
		} else if (owner.focusedComponent instanceof DragDropHandler) {
			((DragDropHandler)owner.focusedComponent).selectAll();
		}
	}
}
