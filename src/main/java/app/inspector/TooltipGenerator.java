/*
 * Builds the HTML tooltip for one model element. A non-empty "errors" list on the element takes
 * precedence: its messages are shown escaped, one per line, and the element is not visited.
 * Otherwise a TooltipVisitor renders the element, and any exception from the visit is printed to
 * standard error. An empty result becomes null.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class TooltipGenerator {
	
	/**
	 * Also read by TooltipVisitor for every localized label.
	 */
	static ResourceBundle bundle;
	static { bundle = ResourceBundle.getBundle("locale.Editor"); }
	
	public TooltipGenerator() {
		super();
	}
	
	public final String buildTooltip(Element element, String note) {
		TooltipVisitor visitor = new TooltipVisitor(this, note);
		ArrayList errors;
		if ((errors = (ArrayList)element.getPropertyValue("errors")) != null && errors.size() > 0) {
			assert errors.size() > 0;
			visitor.markBreak();
			visitor.appendEscaped(((ModelParseError)errors.get(0)).getMessage());
			for (int i = 1; i < errors.size(); ++i) {
				visitor.newLine();
				visitor.appendEscaped(((ModelParseError)errors.get(i)).getMessage());
			}
		}
		else {
			try {
				element.accept(visitor);
			}
			catch (Exception exception) {
				exception.printStackTrace(System.err);
			}
		}
		return visitor.length() != 0 ? new StringBuilder("<html>").append(visitor.toString()).append("</html>").toString()
		                            : null;
	}
}
