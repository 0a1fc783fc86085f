/*
 * Refreshes the edge a nail belongs to when that nail moves or when nails are inserted into or
 * removed from the edge.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailEventListener extends AbstractEventListener {
    private EdgePainter painter;

    NailEventListener(EdgePainter painter) {
        this.painter = painter;
    }

    public final void propertyChanged(Property property,
                                      String _column,
                                      Object oldValue,
                                      Object newValue) {
        // The changed property is a nail's x or y, so the nail is its parent and the edge its
        // grandparent.
        Element edge = property.getParent().getParent();
        painter.updateElement(edge);
    }

    public final void afterInsertion(Node parent, Node target) {
        painter.updateElement(parent);
    }

    /**
     * Handled after removal, so the parent edge is refreshed once the nail is gone.
     */
    public final void afterRemoval(Node parent, Node target) {
        painter.updateElement(parent);
    }
}
