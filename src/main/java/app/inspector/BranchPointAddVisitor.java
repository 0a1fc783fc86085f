/*
 * When the visitor reaches a BranchPoint, it passes it to the overlay's addElement, which inserts
 * it into its template's element index.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

final class BranchPointAddVisitor extends AbstractVisitor {

    private BranchPointOverlay overlay;

    BranchPointAddVisitor(BranchPointOverlay overlay) {
        this.overlay = overlay;
    }

    public final void visitBranchPoint(BranchPoint branchPoint) {
        overlay.addElement(branchPoint);
    }

}
