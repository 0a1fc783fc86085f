/*
 * Engine subclass that reports connection changes to the inspector's verifier. It builds the
 * status strings on the calling thread, then posts an EngineConnectedTask or
 * EngineDisconnectedTask so that the verifier is updated on the Swing event thread.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.text.MessageFormat;

public final class InspectorEngine extends Engine {
    final SystemInspector inspector;

    public InspectorEngine(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    public final void connected() {
        final String optionsInfo = getOptionsInfo();
        final String version = getVersion();

        String title;
        // A remote connection fills the localized pattern with the server host and the connected
        // port. A local connection uses a fixed localized string.
        if (this.stub.isRemoteConnection()) {
            title = MessageFormat.format(SystemInspector.getLocaleBundle().getString("si_connectRemote"),
                    new Object[] { this.stub.getServerHost(), Integer.valueOf(this.stub.getConnectedPort()) });
        } else {
            title = SystemInspector.getLocaleBundle().getString("si_connectLocal");
        }

        EventQueue.invokeLater(new EngineConnectedTask(this, title, version, optionsInfo));
    }

    public final void disconnected() {
        EventQueue.invokeLater(new EngineDisconnectedTask(this));
    }
}
