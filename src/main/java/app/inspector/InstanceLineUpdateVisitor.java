package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

/**
 * @brief Visitor to update LSC instanceLines
 *
 */
final class InstanceLineUpdateVisitor extends AbstractVisitor {
    /**
     * The renderer that refreshes each instance line found.
     */
    private InstanceLineRenderer renderer;

    /**
     * @brief Constructs a new InstanceLineUpdateVisitor for the specified
     *        instance line renderer.
     * @param r the InstanceLineRenderer instance.
     */
    InstanceLineUpdateVisitor(InstanceLineRenderer r) {
        // The renderer is stored as given; every instance line visited is refreshed through it.
        renderer = r;
    }

    /**
     * The line is updated; it stays in the renderer.
     */
    public final void visitInstanceLine(InstanceLine e) {
        renderer.updateElement(e);
    }
}
