package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * Overlay layer for the branch points of a template.
 */
public final class BranchPointOverlay extends ElementFigure {

    public BranchPointOverlay(int sortKey) {
        // The sortKey argument is ignored; the super call always receives 12 and 5.
        super(12, 5);
    }

    /**
     * Add all branchpoints of a template as elements of the overlay.
     */
    @Override
    public final void addBranchPoints(AbstractTemplate element) {
        element.acceptSafe(new BranchPointAddVisitor(this));
    }

    /**
     * Update all branchpoints of a template in the overlay.
     */
    @Override
    public final void updateBranchPoints(AbstractTemplate element) {
        element.acceptSafe(new BranchPointUpdateVisitor(this));
    }

    @Override
    public final void addListeners(Element doc) {
        // Listeners go on the "#branchpoint" element and on its x and y properties, so a move
        // triggers changeListener as well.
        Element bp = (Element) doc.getPropertyValue("#branchpoint");
        bp.addListener(changeListener);
        bp.getProperty("x").addListener(changeListener);
        bp.getProperty("y").addListener(changeListener);
    }

    @Override
    public final void removeListeners(Element doc) {
        // This must mirror addListeners exactly, or listeners remain attached.
        Element bp = (Element) doc.getPropertyValue("#branchpoint");
        bp.removeListener(changeListener);
        bp.getProperty("x").removeListener(changeListener);
        bp.getProperty("y").removeListener(changeListener);
    }


    @Override
    public final void setMarkedFlag(ElementIndex e, int index, boolean on) {
        e.setMarked(index, on);
        view.repaintElement(index);
    }
}
