package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

/**
 * Visitor that unregisters every location of a template from the owning figure, undoing
 * LocationAddVisitor.
 */
final class LocationRemoveVisitor extends AbstractVisitor {
    private LocationFigure owner;

    LocationRemoveVisitor(LocationFigure figure) {
        this.owner = figure;
    }

    /**
     * Each visited location is passed to removeElement once, mirroring visitLocation in
     * LocationAddVisitor.
     */
    public final void visitLocation(Location location) {
        this.owner.removeElement(location);
    }
}
