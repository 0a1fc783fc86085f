/*
 * Refreshes every edge met in a template walk; the painter runs it when a template is detached.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeRefreshVisitor extends AbstractVisitor {
    private EdgePainter painter;

    EdgeRefreshVisitor(EdgePainter painter) {
        this.painter = painter;
    }

    @Override
    public final void visitEdge(Edge edge) {
        painter.updateElement(edge);
    }
}
