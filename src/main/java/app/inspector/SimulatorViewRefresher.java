/*
 * Runnable queued by TabChangeListener when the simulator tab is selected. It calls
 * SystemInspector.submitIfOutdated for that listener's inspector.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

final class SimulatorViewRefresher implements Runnable {
    private TabChangeListener owner;

    SimulatorViewRefresher(final TabChangeListener tabChangeListener) {
        this.owner = tabChangeListener;
    }

    @Override
    public final void run() {
        SystemInspector.submitIfOutdated(this.owner.inspector);
    }
}
