/*
 * Reacts to any property change by asking the renderer to update the "message" property of the
 * changed property's parent, so that label is refreshed.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class MessageLabelListener extends AbstractEventListener {
    private MessageLabelRenderer renderer;

    MessageLabelListener(MessageLabelRenderer r) {
        renderer = r;
    }

    public final void propertyChanged(Property property, String propertyName,
            Object oldValue, Object newValue) {
        renderer.updateElement(property.getParent().getProperty("message"));
    }
}
