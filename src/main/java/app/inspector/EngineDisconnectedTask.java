/*
 * Runnable posted by InspectorEngine.disconnected that appends the localized disconnection notice
 * to the verifier's status on the event thread.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

final class EngineDisconnectedTask implements Runnable {
    private InspectorEngine owner;

    EngineDisconnectedTask(final InspectorEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SystemInspector.getVerifier(this.owner.inspector).appendStatus(SystemInspector.getLocaleBundle().getString("si_disconnected"));
    }
}
