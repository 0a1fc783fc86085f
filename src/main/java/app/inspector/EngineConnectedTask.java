package app.inspector;

import com.talvitec.gui.SystemInspector;

final class EngineConnectedTask implements Runnable {
    private String title;
    private String version;
    private String optionsInfo;
    private SimulatorEngineListener owner;

    EngineConnectedTask(final SimulatorEngineListener owner, final String title, final String version, final String optionsInfo) {
        this.owner = owner;
        this.title = title;
        this.version = version;
        this.optionsInfo = optionsInfo;
    }

    /**
     * Clears the verifier output first, so each connection shows only its own title, version and
     * options.
     */
    @Override
    public final void run() {
        SystemInspector.getVerifier(this.owner.inspector).reset();
        SystemInspector.getVerifier(this.owner.inspector).append(this.title);
        SystemInspector.getVerifier(this.owner.inspector).append(this.version);
        SystemInspector.getVerifier(this.owner.inspector).appendInfo(this.optionsInfo);
    }
}
