/*
 * Refreshes, during a template walk, each edge attached at either end to the location its listener
 * just saw move.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class ConnectedEdgeVisitor extends AbstractVisitor {
    private ConnectedEdgeListener listener;

    ConnectedEdgeVisitor(ConnectedEdgeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitEdge(Edge edge) {
        // Compares by identity with the element the listener stores right before it starts the
        // walk.
        if (edge.getSource() == listener.element || edge.getTarget() == listener.element) {
            listener.painter.updateElement(edge);
        }
    }
}
