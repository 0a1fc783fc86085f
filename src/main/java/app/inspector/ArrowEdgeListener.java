package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

/**
 * Adds and removes the arrow of an edge with the edge, and moves it when an end changes.
 */
final class ArrowEdgeListener extends AbstractEventListener {
    private EdgeArrowBase owner;

    ArrowEdgeListener(EdgeArrowBase owner) {
        this.owner = owner;
    }

    /**
     * An inserted child gets its arrow added.
     */
    public final void afterInsertion(Node parent, Node child) {
        owner.addElement(child);
    }

    /**
     * The arrow is dropped before the child leaves its parent, not after.
     */
    public final void beforeRemoval(Node parent, Node child) {
        owner.removeElement(child);
    }

    /**
     * A change to either end moves the arrow, so source and target changes are handled the same
     * way.
     */
    public final void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource) {
        owner.updateElement(edge);
    }

    public final void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget) {
        owner.updateElement(edge);
    }
}
