/*
 * Walks a template and passes every Cut it visits to the renderer's addElement, so each is
 * registered for drawing.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

final class CutPopulateVisitor extends AbstractVisitor {
	private CutRenderer renderer;

	CutPopulateVisitor(CutRenderer r) {
		renderer = r;
	}

	public final void visitCut(Cut e) {
		renderer.addElement(e);
	}
}
