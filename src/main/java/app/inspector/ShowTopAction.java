/*
 * Help action that sets the help broker's current ID to top before making it visible, so the help
 * window always opens at that entry.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ShowTopAction extends AbstractAction {
    private SystemInspector inspector;

    public ShowTopAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SystemInspector.getHelpBroker(this.inspector).setCurrentID("top");
        SystemInspector.getHelpBroker(this.inspector).setDisplayed(true);
    }
}
