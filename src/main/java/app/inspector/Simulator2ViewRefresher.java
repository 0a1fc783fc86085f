/*
 * Runnable queued by TabChangeListener when the concrete simulator tab is selected. It calls
 * SystemInspector.submitIfOutdated for that listener's inspector.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

final class Simulator2ViewRefresher implements Runnable {
    private TabChangeListener owner;

    Simulator2ViewRefresher(final TabChangeListener tabChangeListener) {
        this.owner = tabChangeListener;
    }

    @Override
    public final void run() {
        SystemInspector.submitIfOutdated(this.owner.inspector);
    }
}
