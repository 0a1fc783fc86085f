/*
 * BranchPointOverlay.updateBranchPoints passes this visitor to acceptSafe, and each BranchPoint it
 * reaches goes to updateElement, which refreshes only entries already in the index.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

final class BranchPointUpdateVisitor extends AbstractVisitor {

    private BranchPointOverlay overlay;

    BranchPointUpdateVisitor(BranchPointOverlay overlay) {
        this.overlay = overlay;
    }

    public final void visitBranchPoint(BranchPoint branchPoint) {
        overlay.updateElement(branchPoint);
    }

}
