package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/**
 * Adds the arrow of every edge of a template.
 */
final class ArrowNailAttachVisitor extends AbstractVisitor {
    private EdgeArrowBase owner;

    ArrowNailAttachVisitor(EdgeArrowBase owner) {
        this.owner = owner;
    }

    /**
     * Adds rather than updates. The refresh visitor updates arrows that are already present.
     */
    @Override
    public final void visitEdge(Edge edge) {
        owner.addElement(edge);
    }
}
