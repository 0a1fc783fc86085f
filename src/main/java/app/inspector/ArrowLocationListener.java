package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Moves the arrows of a template's edges when a location or branch point moves.
 */
final class ArrowLocationListener extends AbstractEventListener {
    private EdgeArrowBase owner;

    ArrowLocationListener(EdgeArrowBase owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        property.getParent().getTemplate().acceptSafe(new ArrowNailRefreshVisitor(owner));
    }
}
