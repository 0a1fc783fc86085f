package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConnectedEdgeListener extends AbstractEventListener {
    final EdgePainter painter;
    /**
     * Holds the moved element only while the visitor runs; not reentrant.
     */
    protected Element element;
    private Visitor edgeVisitor = new ConnectedEdgeVisitor(this);

    ConnectedEdgeListener(EdgePainter painter) {
        this.painter = painter;
    }

    public final void propertyChanged(Property property,
                                      String name,
                                      Object oldValue,
                                      Object newValue) {
        element = property.getParent();
        // Scans every edge of the template, so each location move costs a full edge pass.
        // A location not yet inserted (one a tool is creating) has no template and no edges.
        if (element.getTemplate() != null)
            element.getTemplate().acceptSafe(edgeVisitor);
    }
}
