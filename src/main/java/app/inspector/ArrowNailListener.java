package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

/**
 * Moves the arrow of an edge when one of its nails moves, appears or goes away.
 */
final class ArrowNailListener extends AbstractEventListener {
    private EdgeArrowBase owner;

    ArrowNailListener(EdgeArrowBase owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        // The property's parent is the nail, whose parent is the edge.
        owner.updateElement(property.getParent().getParent());
    }

    /**
     * Inserting or removing a nail changes the edge's path. The parent here is the edge, not the
     * nail.
     */
    public final void afterInsertion(Node parent, Node child) {
        owner.updateElement(parent);
    }

    public final void afterRemoval(Node parent, Node child) {
        owner.updateElement(parent);
    }
}
