/*
 * Action that redoes the last undone change of the inspector's document. When there is nothing to
 * redo, the CannotRedoException is caught and the action does nothing.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotRedoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RedoAction extends AbstractAction {
    private SystemInspector inspector;

    public RedoAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        try {
            SystemInspector.getDocument(this.inspector).redo();
        } catch (final CannotRedoException ex) {
        }
    }
}
