/*
 * Sends the window's close request to the inspector's exit routine, the same call that the exit
 * action makes.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class InspectorWindowListener extends WindowAdapter {
    private SystemInspector inspector;

    public InspectorWindowListener(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        SystemInspector.exitApplication(this.inspector);
    }
}
