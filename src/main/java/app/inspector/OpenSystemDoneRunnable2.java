package app.inspector;

import com.talvitec.gui.SystemInspector;

/**
 * Deferred step after opening a file from the concrete simulator tab that resubmits the system if
 * it is outdated.
 */
final class OpenSystemDoneRunnable2 implements Runnable {
    private OpenSystemAction action;

    OpenSystemDoneRunnable2(OpenSystemAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        SystemInspector.submitIfOutdated(this.action.inspector);
    }
}
