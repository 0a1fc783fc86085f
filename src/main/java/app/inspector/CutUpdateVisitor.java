package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

/**
 * @brief Visitor to update lsc cuts
 * 
 */
final class CutUpdateVisitor extends AbstractVisitor {
	/**
	 * Refreshes each cut of a visited template in the given renderer. Other elements are left to
	 * the base visitor.
	 */
	private CutRenderer renderer;

    /**
     * @brief Constructs a new CutUpdateVisitor for the specified cut renderer.
     * @param r the CutRenderer instance.
     */
	CutUpdateVisitor(CutRenderer r) {
		// The renderer receives updateElement calls for every cut visited.
		renderer = r;
	}

	public final void visitCut(Cut e) {
		// Cuts are refreshed here, not taken out of the renderer.
		renderer.updateElement(e);
	}
}
