/*
 * Runnable that applies the result of a save to the inspector. It records the saved file, raises
 * the stored file version when the document is newer, and shows the given message as a warning
 * when the saved system does not build.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

public final class DocumentSavedTask implements Runnable {
    private File file;
    private Document document;
    private boolean builds;
    private String message;
    private SystemInspector inspector;

    public DocumentSavedTask(final SystemInspector inspector, final File file, final Document document, final boolean builds, final String message) {
        this.inspector = inspector;
        this.file = file;
        this.document = document;
        this.builds = builds;
        this.message = message;
    }

    @Override
    public final void run() {
        SystemInspector.setFile(this.inspector, this.file);
        // Only ever raises the version: if the inspector holds 7 and the document reports 5, 7 is
        // kept.
        if (SystemInspector.getFileVersion(this.inspector) < this.document.getVersion()) {
            SystemInspector.setFileVersion(this.inspector, this.document.getVersion());
        }
        // A saved system that builds needs no warning.
        if (!this.builds) {
            Main.warning.show(this.message);
        }
    }
}
