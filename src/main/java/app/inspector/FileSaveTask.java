/*
 * Task that binds an inspector, a target file and a document. Its run(Engine) hands the writing to
 * SystemInspector.saveDocumentToFile.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

public final class FileSaveTask extends ComponentBase {
    /**
     * All three values are fixed at construction, so run needs no further setup.
     */
    private File file;
    private Document document;
    private SystemInspector inspector;

    public FileSaveTask(final SystemInspector inspector, final File file, final Document document) {
        this.inspector = inspector;
        this.file = file;
        this.document = document;
    }

    /**
     * Saves the document to the file.
     */
    public final void run(final Engine engine) {
        SystemInspector.saveDocumentToFile(this.inspector, this.file, this.document);
    }
}
