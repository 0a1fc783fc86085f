/*
 * Checks only updates whose value for the renderer's property is the same object as the state's
 * value, by identity.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdatePropertyVisitor extends AbstractVisitor
{
	private PropertyUpdateState state;

	UpdatePropertyVisitor(PropertyUpdateState updateState) {

		this.state = updateState;
	}

	public final void visitUpdate(Update update) {

		if (update.getProperty(state.renderer.property) == this.state.value)
			this.state.renderer.checkUpdate(update);
	}
}
