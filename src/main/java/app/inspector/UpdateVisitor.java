/*
 * Passes every visited Update to the renderer's renderUpdate; other element kinds get
 * AbstractVisitor's handling.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateVisitor extends AbstractVisitor
{
	private UpdateRenderer renderer;

	UpdateVisitor(UpdateRenderer renderer) {

		this.renderer = renderer;
	}

	public final void visitUpdate(Update update) {

		this.renderer.renderUpdate(update);
	}
}
