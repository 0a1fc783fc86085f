package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

/**
 * Visitor that unregisters every location of a template from the owning figure, undoing
 * LocationListenerAdder.
 */
final class LocationListenerRemover extends AbstractVisitor {
    private LocationFigure owner;

    LocationListenerRemover(LocationFigure figure) {
        this.owner = figure;
    }

    public final void visitLocation(Location location) {
        this.owner.removeElement(location);
    }
}
