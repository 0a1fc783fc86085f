package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Calls saveSystemWithOptions with flags true and true; this differs from SaveSystemAction only in
 * the first flag.
 */
public final class SaveSystemAsAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAsAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Only the first argument differs from SaveSystemAction; a change to the second flag
        // belongs in both.
        SystemInspector.saveSystemWithOptions(this.inspector, true, true);
    }
}
