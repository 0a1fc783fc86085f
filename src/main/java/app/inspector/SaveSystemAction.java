package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Calls saveSystemWithOptions with flags false and true; this differs from SaveSystemAsAction only in
 * the first flag.
 */
public final class SaveSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Only the first argument differs from SaveSystemAsAction; a change to the second flag
        // belongs in both.
        SystemInspector.saveSystemWithOptions(this.inspector, false, true);
    }
}
