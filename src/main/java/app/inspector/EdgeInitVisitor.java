/*
 * Adds every edge met in a template walk to the painter; the painter runs it when a template is
 * attached.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeInitVisitor extends AbstractVisitor {
    private EdgePainter painter;

    EdgeInitVisitor(EdgePainter painter) {
        this.painter = painter;
    }

    @Override
    public final void visitEdge(Edge edge) {
        painter.addElement(edge);
    }
}
