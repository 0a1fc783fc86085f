/*
 * Engine task whose run ignores the engine and passes the inspector and document given at
 * construction to SystemInspector.checkSystemBuilds.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

public final class DocumentInspectTask extends ComponentBase {
    private Document document;
    private SystemInspector inspector;

    public DocumentInspectTask(SystemInspector systemInspector, Document document) {
        this.inspector = systemInspector;
        this.document = document;
    }

    public final void run(Engine engine) {
        SystemInspector.checkSystemBuilds(this.inspector, this.document);
    }
}
