/*
 * Swing action that, when fired, shows the about dialog by handing its stored inspector to the
 * static SystemInspector.showAboutDialog.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AboutAction extends AbstractAction {
    private SystemInspector inspector;

    public AboutAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SystemInspector.showAboutDialog(this.inspector);
    }
}
