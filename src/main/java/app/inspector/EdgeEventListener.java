/*
 * Keeps the edge painter's index in step with the template's edges: insertions add an edge,
 * removals drop it, and endpoint or property changes refresh the affected edge.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class EdgeEventListener extends AbstractEventListener {
    private EdgePainter painter;

    EdgeEventListener(EdgePainter painter) {
        this.painter = painter;
    }

    public final void afterInsertion(Node parent, Node target) {
        painter.addElement(target);
    }

    /**
     * Runs before the edge is detached, so the painter drops it while it is still reachable from
     * its parent.
     */
    public final void beforeRemoval(Node parent, Node target) {
        painter.removeElement(target);
    }

    public final void edgeSourceChanged(Edge edge,
                                        AbstractLocation oldSource,
                                        AbstractLocation newSource) {
        painter.updateElement(edge);
    }

    public final void edgeTargetChanged(Edge edge,
                                        AbstractLocation oldTarget,
                                        AbstractLocation newTarget) {
        painter.updateElement(edge);
    }

    /**
     * Registered on each edge's "controllable" property, whose parent is the edge itself; that
     * flag chooses between the solid and the dashed stroke when the edge is painted.
     */
    public final void propertyChanged(Property property,
                                      String name,
                                      Object oldValue,
                                      Object newValue) {
        painter.updateElement(property.getParent());
    }
}
