/*
 * Turns value changes on a watched label property into index changes on the painter.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class LabelPropertyListener extends AbstractEventListener {
    private LabelPainter owner;

    LabelPropertyListener(LabelPainter owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property property,
                                      String _column,
                                      Object oldValue,
                                      Object newValue) {
        // A value that appears from null adds the label, one that becomes null removes it, and any
        // other change refreshes it; addElement still skips empty text.
        if (oldValue == null) {
            owner.addElement(property);
        }
        else if (newValue == null) {
            owner.removeElement(property);
        }
        else {
            owner.updateElement(property);
        }
    }
}
