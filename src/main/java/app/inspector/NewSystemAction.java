package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts a new system, but only after unsaved changes are confirmed discarded and the verifier
 * agrees it can close.
 */
public final class NewSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public NewSystemAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // The verifier is asked only after the discard is confirmed; either refusal keeps the
        // current system.
        if (SystemInspector.confirmDiscardChanges(this.inspector) && SystemInspector.getVerifier(this.inspector).confirmSaveChanges()) {
            // The file selection is cleared so a later open does not reuse the old file.
            SystemInspector.getLoadFile(this.inspector).clear();
            this.inspector.newSystem();
        }
    }
}
