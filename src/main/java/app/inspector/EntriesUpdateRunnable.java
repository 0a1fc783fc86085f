package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.util.ArrayList;

/**
 * Applies a prepared list of entries to the inspector's editor without touching the loaded system.
 */
public final class EntriesUpdateRunnable implements Runnable {
    private ArrayList entries;
    private SystemInspector inspector;

    public EntriesUpdateRunnable(SystemInspector systemInspector, ArrayList arrayList) {
        this.inspector = systemInspector;
        this.entries = arrayList;
    }

    @Override
    public final void run() {
        SystemInspector.getEditor(this.inspector).showProblems(this.entries);
    }
}
