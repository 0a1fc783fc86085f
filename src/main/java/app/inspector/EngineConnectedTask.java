/*
 * Runnable that carries the connection details computed in InspectorEngine.connected, so they can
 * be written to the verifier's status once it runs on the event thread via EventQueue.invokeLater.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

final class EngineConnectedTask implements Runnable {
    /**
     * Localized header naming a local or remote connection, already formatted by
     * InspectorEngine.connected.
     */
    private String title;
    private String version;
    private String optionsInfo;
    private InspectorEngine owner;

    EngineConnectedTask(final InspectorEngine owner, final String title, final String version, final String optionsInfo) {
        this.owner = owner;
        this.title = title;
        this.version = version;
        this.optionsInfo = optionsInfo;
    }

    /**
     * Resets the verifier's query results first, then shows the connection's title, version and
     * options.
     */
    @Override
    public final void run() {
        SystemInspector.getVerifier(this.owner.inspector).resetResults();
        SystemInspector.getVerifier(this.owner.inspector).appendStatus(this.title);
        SystemInspector.getVerifier(this.owner.inspector).appendStatus(this.version);
        SystemInspector.getVerifier(this.owner.inspector).appendStatus(this.optionsInfo);
    }
}
