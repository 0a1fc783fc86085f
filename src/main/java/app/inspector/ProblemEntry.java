package app.inspector;

import com.talvitec.model.core2.Element;

final class ProblemEntry {
	
	String location, message;
	
	boolean warning;
	
	/** The element the problem is about, null when its path resolved to nothing. */
	Element element;
	
	ProblemEntry(Element element, String message, boolean warning) {
		this.element = element;
		this.message = message;
		// A problem path that did not resolve to an element is shown as "Unknown".
		if (element == null) {
			location = "Unknown";
		}
		else {
			StringBuffer out = new StringBuffer();
			element.acceptSafe(new ElementPathVisitor(out));
			location = out.toString();
		}
		this.warning = warning;
	}
}
