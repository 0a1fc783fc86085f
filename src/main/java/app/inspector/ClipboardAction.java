package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.syntax.jedit.JEditTextArea;

/**
 * A cut, copy or paste menu action: it runs the TransferHandler action on the focused component
 * instead of on the menu item.
 */
final class ClipboardAction extends AbstractAction
{
    private ClipboardHandler owner;
    private Action action;

    ClipboardAction(ClipboardHandler owner, Action action) {
        // Takes the wrapped action's name, which also picks the operation for the text area below.
        super((String) action.getValue(Action.NAME));
        this.owner = owner;
        this.action = action;
    }

    public final void actionPerformed(ActionEvent e) {
        String name = (String) getValue(Action.NAME);
        if (owner.focusedComponent instanceof JEditTextArea) {
            // The text area has no TransferHandler; it cuts, copies and pastes itself.
            JEditTextArea area = (JEditTextArea) owner.focusedComponent;
            // Any name other than cut or copy pastes.
            if ("cut".equals(name)) area.cut();
            else if ("copy".equals(name)) area.copy();
            else area.paste();
        } else if (owner.focusedComponent != null) {
            // The focused component is made the event source, because TransferHandler actions work
            // on their event's source. With no focused component nothing happens.
            action.actionPerformed(new ActionEvent(owner.focusedComponent, e.getID(), name));
        }
    }
}
