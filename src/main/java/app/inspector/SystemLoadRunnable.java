/*
 * Applies the result of loading a system. It always shows the problem entries first. With no
 * system, it reports syntax errors and changes nothing else. Otherwise it installs the chart
 * process, the system and the document's version, and then clears the verifier results.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;

public final class SystemLoadRunnable implements Runnable {
    private ArrayList entries;
    private TalvitecSystem system;
    private Document document;
    private SystemInspector inspector;
    private LscProcess lscProcess;

    public SystemLoadRunnable(SystemInspector systemInspector, ArrayList entries, TalvitecSystem system, Document document,
            LscProcess lscProcess) {
        this.inspector = systemInspector;
        this.lscProcess = lscProcess;
        this.entries = entries;
        this.system = system;
        this.document = document;
    }

    @Override
    public final void run() {
        // This runs before the null check, so problems are listed even when loading failed.
        SystemInspector.getEditor(this.inspector).showProblems(this.entries);
        if (this.system == null) {
            Main.infoError.showMessage(SystemInspector.getLocaleBundle().getString("si_syntaxErrorsMessage"));
            return;
        }
        // The chart goes first, so the simulator rebuilds its scenario view with the new system.
        SystemInspector.getLscProcess(this.inspector).setValue(this.lscProcess);
        SystemInspector.getSystem(this.inspector).setSystem(this.system);
        // The version is read from the document passed in, not from the system.
        SystemInspector.setEngineVersion(this.inspector, this.document.getVersion());
        SystemInspector.getVerifier(this.inspector).resetResults();
    }
}
