/*
 * Adds or removes the label of each owner element inserted into or removed from the watched node,
 * finding the label by the painter's property name.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class LabelOwnerListener extends AbstractEventListener {
    private LabelPainter owner;

    LabelOwnerListener(LabelPainter owner) {
        this.owner = owner;
    }

    public final void afterInsertion(Node parent, Node target) {
        owner.addElement(target.getLocalProperty(owner.propertyName));
    }

    public final void beforeRemoval(Node parent, Node target) {
        owner.removeElement(target.getLocalProperty(owner.propertyName));
    }
}
