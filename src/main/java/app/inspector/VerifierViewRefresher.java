package app.inspector;

import com.talvitec.gui.SystemInspector;

/**
 * Queued on a tab switch; it makes the same outdated-document check as SimulatorViewRefresher.
 */
final class VerifierViewRefresher implements Runnable {
    private TabChangeListener owner;

    VerifierViewRefresher(final TabChangeListener tabChangeListener) {
        this.owner = tabChangeListener;
    }

    @Override
    public final void run() {
        SystemInspector.submitIfOutdated(this.owner.inspector);
    }
}
