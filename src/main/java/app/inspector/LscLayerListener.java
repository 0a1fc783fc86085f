package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

/**
 * Keeps an LSC layer in step with its elements. A property change (of an element, or the x of an
 * instance line the elements are drawn along) refreshes every element of the layer in the
 * template.
 */
final class LscLayerListener extends AbstractEventListener {
    /**
     * The layer that takes the insertions and removals, and whose elements are refreshed on a
     * property change.
     */
    private OverlayLayer layer;

    LscLayerListener(OverlayLayer layer) {
        this.layer = layer;
    }

    public final void afterInsertion(Node parent, Node node) {
        layer.addElement(node);
    }

    /**
     * Runs before the removal, while the node is still in the model.
     */
    public final void beforeRemoval(Node parent, Node node) {
        layer.removeElement(node);
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        AbstractTemplate t = property.getTemplate();
        // A property that belongs to no template is ignored.
        if (t != null)
            layer.detachTemplate(t);
    }
}
