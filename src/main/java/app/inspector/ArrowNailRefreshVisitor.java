package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/**
 * Updates the arrow of every edge of a template.
 */
final class ArrowNailRefreshVisitor extends AbstractVisitor {
    private EdgeArrowBase owner;

    ArrowNailRefreshVisitor(EdgeArrowBase owner) {
        this.owner = owner;
    }

    /**
     * Updates rather than adds. The attach visitor adds the arrows in the first place.
     */
    @Override
    public final void visitEdge(Edge edge) {
        owner.updateElement(edge);
    }
}
