/*
 * Refreshes a label when its x, y or errors sub-property changes.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class LabelValueListener extends AbstractEventListener {
    private LabelPainter owner;

    LabelValueListener(LabelPainter owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property property,
                                      String _column,
                                      Object oldValue,
                                      Object newValue) {
        // The changed property is a child of the label property, so its parent is the label to
        // re-index.
        owner.updateElement((Property)property.getParent());
    }
}
