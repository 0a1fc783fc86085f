package app.inspector;

import com.talvitec.model.core2.Element;

final class ProblemEntry {
	
	String location, message;
	
	boolean warning;
	
	/** The element the problem is about, null when its path resolved to nothing. */
	Element element;
	
	ProblemEntry(Element path, String message, boolean warning) {
		this.element = path;
		this.message = message;
		// A problem path that did not resolve to an element is shown as "Unknown".
		if (path == null) {
			location = "Unknown";
		}
		else {
			StringBuffer out = new StringBuffer();
			path.acceptSafe(new ElementPathVisitor(out));
			location = out.toString();
		}
		this.warning = warning;
	}
}
