package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

public class ClearErrorsVisitor extends AbstractVisitor
{
	/**
	 * Clears each element's errors before the base visit continues; a null element fails only with
	 * assertions on.
	 */
	public void visitElement(Element element) {

		if (!ASSERTIONS_DISABLED && element == null)
			throw new AssertionError();

		element.setProperty("errors", null);

		super.visitElement(element);
	}

	static private boolean ASSERTIONS_DISABLED = !ClearErrorsVisitor.class.desiredAssertionStatus();
}
