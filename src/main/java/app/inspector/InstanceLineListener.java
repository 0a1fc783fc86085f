/*
 * Forwards model events to the instance line renderer: an inserted node is added, a node about to
 * be removed is removed, and a changed property updates the element that owns it.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class InstanceLineListener extends AbstractEventListener {
    private InstanceLineRenderer renderer;

    InstanceLineListener(InstanceLineRenderer r) {
        renderer = r;
    }

    public final void afterInsertion(Node parent, Node node) {
        renderer.addElement(node);

    }

    public final void beforeRemoval(Node parent, Node node) {
        renderer.removeElement(node);

    }

    public final void propertyChanged(Property property, String propertyName, Object oldValue, Object newValue) {
        renderer.updateElement(property.getParent());

    }
}
