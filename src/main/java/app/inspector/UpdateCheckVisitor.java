/*
 * Passes every visited Update to the renderer's checkUpdate; other element kinds get
 * AbstractVisitor's handling.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateCheckVisitor extends AbstractVisitor
{
	private UpdateRenderer renderer;

	UpdateCheckVisitor(UpdateRenderer renderer) {

		this.renderer = renderer;
	}

	public final void visitUpdate(Update update) {

		this.renderer.checkUpdate(update);
	}
}
