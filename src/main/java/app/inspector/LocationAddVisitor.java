/*
 * Visitor that passes each visited Location to the owning LocationFigure's addElement;
 * addLocationListeners runs it over a whole template.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationAddVisitor extends AbstractVisitor {
    private LocationFigure owner;

    LocationAddVisitor(LocationFigure figure) {
        this.owner = figure;
    }

    public final void visitLocation(Location location) {
        this.owner.addElement(location);
    }
}
