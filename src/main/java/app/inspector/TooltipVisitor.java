/*
 * Renders one model element as the body of an HTML tooltip, collecting markup in a buffer that
 * TooltipGenerator reads back through length and toString. Most visits write a bold heading, then
 * the optional note and the element's comments in blockquotes, then labelled property blocks.
 * Spacing between blocks is deferred: markBreak only requests a double break, and the next call
 * that writes content emits it. A request made before any content, or right after a blockquote
 * closes, is dropped. visitElement, visitNode, visitDocument and visitTemplate raise an exception
 * instead of writing anything.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.StringTokenizer;

final class TooltipVisitor implements Visitor {
	
	/**
	 * Markup built so far; the generator wraps it in html tags and treats a length of zero as no
	 * tooltip.
	 */
	private StringBuffer buffer;
	
	/**
	 * Optional extra text; when non-null, each heading is followed by it, unescaped, in a
	 * blockquote.
	 */
	private String note;
	
	/**
	 * Set by markBreak and consumed by flushBreak, which writes "<br><br>" ahead of the next
	 * content.
	 */
	private boolean pendingBreak;
	
	/**
	 * Whether a break request is honoured: false at the start and right after a blockquote closes,
	 * true after any other content.
	 */
	private boolean hasContent;
	
	public TooltipVisitor(TooltipGenerator generator, String note) {
		buffer = new StringBuffer();
		hasContent = false;
		pendingBreak = false;
		this.note = note;
	}
	
	/**
	 * Runs of spaces alternate between a plain space and &nbsp; so that HTML does not collapse
	 * them; for example, three spaces become " &nbsp; ". Characters from 160 up become numeric
	 * references, so 'é' (233) is written as "&#233;".
	 */
	public final void appendEscaped(String s) {
		flushBreak();
		// Reset by every non-space character, so each run of spaces starts with a plain space.
		boolean space = false;
		int l = s.length();
		for (int i = 0; i < l; i++) {
			char c;
			switch (c = s.charAt(i)) {
				case ' ':
					if (space) {
						space = false;
						buffer.append("&nbsp;");
					}
					else {
						space = true;
						buffer.append(' ');
					}
					break;

				case '<':
					space = false;
					buffer.append("&lt;");
					break;

				case '>':
					space = false;
					buffer.append("&gt;");
					break;

				case '&':
					space = false;
					buffer.append("&amp;");
					break;

				case '"':
					space = false;
    				buffer.append("&quot;");
					break;

				case '\n':
					space = false;
					buffer.append("<br>");
					// falls through so the newline character itself is kept as well

				default: {
					space = false;
					int charCode;
					// Codes up to 159, such as letters, digits and tabs, are copied as they are.
					if ((charCode = 0xffff & c) < 160) {
    					buffer.append(c);
					}
					else {
						buffer.append("&#");
						buffer.append((new Integer(charCode)).toString());
						buffer.append(';');
					}
					break;
				}
			}
		}
		
	}
	
	public final String toString() {
		return buffer.toString();
	}

	public final int length() {
		return buffer.length();
	}
	
	/**
	 * Runs before every content write: emits a requested double break, then records that content
	 * exists so later break requests count.
	 */
	private void flushBreak() {
		if (pendingBreak) {
			buffer.append("<br><br>");
			pendingBreak = false;
		}
		hasContent = true;
	}
	
	private void startBold() {
		flushBreak();
		buffer.append("<b>");
	}
	
	private void endBold() {
		buffer.append("</b>");
	}
	
	private void startEmphasis() {
		flushBreak();
		buffer.append("<em>");
	}
	
	private void endEmphasis() {
		buffer.append("</em>");
	}
	
	/**
	 * Writes a single break at once, outside the pending-break logic; the generator uses it
	 * between error messages.
	 */
	public final void newLine() {
		buffer.append("<br>");
	}
	
	/**
	 * Discards rather than emits a pending break, as the blockquote begins its own block, and
	 * counts as content.
	 */
	private void startQuote() {
		buffer.append("<blockquote>");
		pendingBreak = false;
		hasContent = true;
	}
	
	/**
	 * Clearing hasContent makes a markBreak straight after a quote do nothing; in visitLocation
	 * the invariant block's quote therefore suppresses the break before the exponential-rate
	 * label.
	 */
	private void endQuote() {
		buffer.append("</blockquote>");
		hasContent = false;
	}
	
	public final void markBreak() {
		if (hasContent) {
			pendingBreak = true;
		}
	}
	
	/**
	 * Text is written unescaped, so tags in bundle strings, notes or comments are rendered as
	 * HTML.
	 */
	private void appendRaw(String raw) {
		flushBreak();
		buffer.append(raw);
	}
	
	/**
	 * Adds a block only for a present, non-empty property: a bold label, then the escaped value in
	 * a blockquote. The value is cast to String, so the property must hold a string.
	 */
	private void appendProperty(Property property, String tag) {
		String value;
		if (property != null && (value = (String)property.getValue()).length() > 0) {
			markBreak();
			startBold();
			appendRaw(tag);
			endBold();
			startQuote();
			appendEscaped(value);
			endQuote();
		}
	}
	
	// Wraps the comment text into lines of roughly 50 characters, keeping explicit <br> breaks.
	private void appendComments(Element element) {
		String text;
		// A missing or whitespace-only comment adds nothing.
		if ((text = (String)element.getPropertyValue("comments")) == null) {
			return;
		}
		if ((text = text.trim()).length() == 0) {
			return;
		}
		String comments = "";
		// Each pass builds one line: tokens are joined with a leading space until the line reaches
		// 50 characters or tokens run out, then the line gets a trailing <br>. Length is checked
		// before a token is added, so 48 characters plus a 20-character word give a 69-character
		// line. A token containing <br> flushes the line so far without adding another break.
		for (StringTokenizer tokenizer = new StringTokenizer(text); tokenizer.hasMoreTokens();) {
			String chunk = "";
			do {
				if (chunk.length() >= 50) {
					break;
				}
				if (!tokenizer.hasMoreTokens()) {
					break;
				}
				String token = tokenizer.nextToken();
				chunk = new StringBuilder(chunk).append(" ").append(token).toString();
				if (!token.toLowerCase().contains("<br>")) {
					continue;
				}
                comments = new StringBuilder(comments).append(" ").append(chunk).toString();
                chunk = "";
			}
			while (true);
            comments = new StringBuilder(comments).append(" ").append(chunk).append("<br>").toString();
		}
		// The lines are appended raw, so their <br> tags render, inside an emphasised blockquote.
		startQuote();
		startEmphasis();
		appendRaw(comments);
		endEmphasis();
		endQuote();
	}
	
	/**
	 * Raises a checked exception without declaring it; TooltipGenerator catches and prints it, and
	 * since nothing was written the tooltip is null.
	 */
	public final void visitElement(Element element) {
		try {
			throw new Exception("No tooltip implemented for the element");
		}
		catch (Throwable throwable) {
			// sneakyThrow never returns; the outer throw only lets the method end in a throw under
			// the language's reachability rules.
			throw sneakyThrow(throwable);
		}
	}

	public final void visitNode(Node node) {
		try {
			throw new Exception("No tooltip implemented for the node");
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Writes the localized description stored under "ptec_" plus the property name, for example
	 * key "ptec_guard" for a property named guard. ResourceBundle.getString throws
	 * MissingResourceException for an absent key instead of returning null.
	 */
	public final void visitProperty(Property property) {
		String tooltip;
		if ((tooltip = TooltipGenerator.bundle.getString(new StringBuilder("ptec_").append(property.getName()).toString())) != null
			&& tooltip.length() > 0) {
			appendRaw(tooltip);
		}
	}

	public final void visitDocument(Document document) {
		try {
			throw new Exception("No tooltip implemented for the document");
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public final void visitTemplate(AbstractTemplate template) {
		try {
			throw new Exception("No tooltip implemented for the template");
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public final void visitLocation(Location location) {
		Property invariant = location.getProperty("invariant");
    	Property exponentialRate = location.getProperty("exponentialrate");
    	String locationName = (String) location.getPropertyValue("name");
		startBold();
		if (locationName != null && locationName.length() != 0) {
			appendEscaped(locationName);
		}
		else {
			appendRaw(TooltipGenerator.bundle.getString("ptec_anonymousLocation"));
		}
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(location);
		// Labelled blocks follow the comments in a fixed order, invariant before exponential rate.
		appendProperty(invariant, TooltipGenerator.bundle.getString("ptec_invariant"));
		appendProperty(exponentialRate, TooltipGenerator.bundle.getString("ptec_exponentialRate"));
		 
	}

	/**
	 * A message without a target writes nothing, leaving the tooltip empty.
	 */
	public final void visitMessage(Message message) {
		if (message.getTarget() != null) {
			String message_source = "";
			Object obj;
			if ((obj = message.getSource().getPropertyValue("name")) != null) {
				message_source = obj.toString();
			}
			String message_target = "";
			if ((obj = message.getTarget().getPropertyValue("name")) != null) {
				message_target = obj.toString();
			}
			// A missing or blank endpoint name shows as "-"; a name of two spaces, for example,
			// becomes "-".
			if (message_source.trim().length() == 0) {
				message_source = "-";
			}
			if (message_target.trim().length() == 0) {
				message_target = "-";
			}
			startBold();
			appendRaw(TooltipGenerator.bundle.getString("ptec_messageFrom") + " ");
			startEmphasis();
			appendEscaped(message_source);
			endEmphasis();
			appendRaw(new StringBuilder(" ").append(TooltipGenerator.bundle.getString("ptec_to")).append(" ").toString());
			startEmphasis();
			appendEscaped(message_target);
			endEmphasis();
			endBold();
			if (note != null) {
				startQuote();
				appendRaw(note);
				endQuote();
			}
			appendComments(message);
		}
	}

	public final void visitInstanceLine(InstanceLine instanceLine) {
		String name = (String) instanceLine.getPropertyValue("name");
		startBold();
		if (name != null && name.length() != 0) {
			appendEscaped(name);
		}
		else {
			appendRaw(TooltipGenerator.bundle.getString("ptec_anonymousInstance"));
		}
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(instanceLine);
	}

	public final void visitPrechart(Prechart prechart) {
		startBold();
		appendRaw(TooltipGenerator.bundle.getString("ptec_prechart"));
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(prechart);
	}

	public final void visitUpdate(Update update) {
		// The update property must have a value, as toString is called on it directly.
		String updateString = update.getPropertyValue("update").toString();
		startBold();
		appendRaw(TooltipGenerator.bundle.getString("ptec_update"));
		startEmphasis();
		// The ": " separator is escaped together with the value, so an update "x = 1" shows as ":
		// x = 1" in emphasis.
		appendEscaped(new StringBuilder(": ").append(updateString).toString());
		endEmphasis();
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(update);
	}

	public final void visitCondition(Condition condition) {
		String conditionString = condition.getPropertyValue("condition").toString();
		startBold();
		appendRaw(TooltipGenerator.bundle.getString("ptec_condition"));
		startEmphasis();
		appendEscaped(new StringBuilder(": ").append(conditionString).toString());
		endEmphasis();
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(condition);
	}

	public final void visitCut(Cut cut) {
		startBold();
		appendRaw(TooltipGenerator.bundle.getString("ptec_cut"));
		startEmphasis();
		endEmphasis();
		endBold();
		if (note != null) {
			startQuote();
			appendRaw(note);
			endQuote();
		}
		appendComments(cut);
	}

	/**
	 * Writes nothing, so branch points have no tooltip.
	 */
	public final void visitBranchPoint(BranchPoint branchPoint) {
	}

	public final void visitEdge(Edge edge) {
		// The five properties are fetched before the target check, and their blocks follow the
		// comments in this order.
		Property select = edge.getProperty("select");
		Property guard = edge.getProperty("guard");
		Property synchronisation = edge.getProperty("synchronisation");
		Property assignment = edge.getProperty("assignment");
		Property probability = edge.getProperty("probability");
		if (edge.getTarget() != null) {
			String edge_source = "";
			Object obj;
			if ((obj = edge.getSource().getPropertyValue("name")) != null) {
				edge_source = obj.toString();
			}
			String edge_target = "";
			if ((obj = edge.getTarget().getPropertyValue("name")) != null) {
				edge_target = obj.toString();
			}
			if (edge_source.trim().length() == 0) {
				edge_source = "-";
			}
			if (edge_target.trim().length() == 0) {
				edge_target = "-";
			}
			startBold();
			appendRaw(TooltipGenerator.bundle.getString("ptec_edgeFrom") + " ");
			startEmphasis();
			appendEscaped(edge_source);
			endEmphasis();
			appendRaw(new StringBuilder(" ").append(TooltipGenerator.bundle.getString("ptec_to")).append(" ").toString());
			startEmphasis();
			appendEscaped(edge_target);
			endEmphasis();
			endBold();
			if (note != null) {
				startQuote();
				appendRaw(note);
				endQuote();
			}
			appendComments(edge);
			appendProperty(select, TooltipGenerator.bundle.getString("ptec_select"));
			appendProperty(guard, TooltipGenerator.bundle.getString("ptec_guard"));
			appendProperty(synchronisation, TooltipGenerator.bundle.getString("ptec_synchronisation"));
			appendProperty(assignment, TooltipGenerator.bundle.getString("ptec_assignment"));
			appendProperty(probability, TooltipGenerator.bundle.getString("ptec_probability"));
		}
	}

	/**
	 * Writes nothing, so nails have no tooltip.
	 */
	public final void visitNail(Nail nail) {
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is unchecked and erased, so the object is thrown
		// unchanged and callers need no throws clause.
		throw (T) thrown;
	}
	
}
