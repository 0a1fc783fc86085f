package app.inspector;

import com.talvitec.gui.SystemInspector;

/**
 * Deferred step after opening a file from the simulator or concrete simulator tab that resubmits
 * the system if it is outdated.
 */
final class OpenSystemDoneRunnable implements Runnable {
    private OpenSystemAction action;

    OpenSystemDoneRunnable(OpenSystemAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        SystemInspector.submitIfOutdated(this.action.inspector);
    }
}
