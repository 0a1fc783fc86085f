/*
 * Engine task whose run ignores the engine argument and hands the document given at construction
 * to the inspector's getEngineSystem method.
 */
package app.inspector;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

public final class DocumentSubmitTask extends ComponentBase {
    private Document document;
    private SystemInspector inspector;

    public DocumentSubmitTask(SystemInspector systemInspector, Document document) {
        this.inspector = systemInspector;
        this.document = document;
    }

    public final void run(Engine engine) {
        this.inspector.getEngineSystem(this.document);
    }
}
