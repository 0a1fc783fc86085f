package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Property;

/**
 * Moves the arrows of a template's edges when a location or branch point moves.
 */
final class ArrowLocationListener extends AbstractEventListener {
    private EdgeArrowBase owner;

    ArrowLocationListener(EdgeArrowBase owner) {
        this.owner = owner;
    }

    /**
     * Every edge of the template is refreshed, not only the edges at the changed location or
     * branch point.
     */
    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
        // A location not yet inserted (one a tool is creating) has no template and no edges.
        AbstractTemplate template = property.getParent().getTemplate();
        if (template != null)
            template.acceptSafe(new ArrowNailRefreshVisitor(owner));
    }
}
