/*
 * Runnable that installs an already built system and sets the engine version from that system's
 * own document, leaving the problem list and verifier results untouched.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.system.TalvitecSystem;

public final class SystemRefreshRunnable implements Runnable {
    private TalvitecSystem system;
    private SystemInspector inspector;

    public SystemRefreshRunnable(SystemInspector systemInspector, TalvitecSystem system) {
        this.inspector = systemInspector;
        this.system = system;
    }

    @Override
    public final void run() {
        SystemInspector.getSystem(this.inspector).setSystem(this.system);
        SystemInspector.setEngineVersion(this.inspector, this.system.getDocument().getVersion());
    }
}
