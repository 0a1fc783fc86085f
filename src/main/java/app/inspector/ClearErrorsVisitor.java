/*
 * Visitor that sets each visited element's "errors" property to null, then hands the element on to
 * the inherited visit.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

public class ClearErrorsVisitor extends AbstractVisitor
{
	public void visitElement(Element element) {

		assert element != null;

		element.setProperty("errors", null);

		super.visitElement(element);
	}
}
