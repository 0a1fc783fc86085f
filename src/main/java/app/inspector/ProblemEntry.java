package app.inspector;

import com.talvitec.model.core2.Element;

final class ProblemEntry {
	
	String location, message;
	
	boolean warning;
	
	ProblemEntry(Element path, String message, boolean warning) {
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
