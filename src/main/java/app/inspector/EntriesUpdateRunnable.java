/*
 * Runnable that hands the entry list given at construction to the inspector's editor through
 * showProblems, so the list can be shown later.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.util.ArrayList;

public final class EntriesUpdateRunnable implements Runnable {
    private ArrayList entries;
    private SystemInspector inspector;

    public EntriesUpdateRunnable(SystemInspector inspector, ArrayList entries) {
        this.inspector = inspector;
        this.entries = entries;
    }

    @Override
    public final void run() {
        SystemInspector.getEditor(this.inspector).showProblems(this.entries);
    }
}
