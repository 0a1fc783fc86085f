package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

/**
 * @brief Visitor to insert instanceLines in the LSC view
 *
 */
final class InstanceLinePopulateVisitor extends AbstractVisitor {
    /**
     * The renderer that receives each instance line found.
     */
    private InstanceLineRenderer renderer;

    /**
     * @brief Constructs a new InstanceLinePopulateVisitor associated to the
     *        specified InstanceLineRenderer instance.
     * @param r the InstanceLineRenderer instance.
     */
    InstanceLinePopulateVisitor(InstanceLineRenderer r) {
        renderer = r;
    }

    /**
     * Called once for each instance line in the visited template.
     */
    public final void visitInstanceLine(InstanceLine e) {
        renderer.addElement(e);
    }
}
