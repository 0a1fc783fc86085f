/*
 * Builds a readable slash-separated path for a model element in a caller-supplied buffer. Each
 * visit method first asks the element's parent to accept this visitor, then appends its own
 * segment, so ancestor segments come before descendant ones. A template writes its name with no
 * leading slash. A document, branch point or nail writes nothing. Messages, updates and conditions
 * add the names of the elements they link, for example "/message(a->b)".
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

import java.util.ArrayList;

final class ElementPathVisitor implements Visitor {
	/**
	 * The caller reads the finished path from this buffer after the accept call returns.
	 */
	private StringBuffer path;

	public ElementPathVisitor(StringBuffer buffer) {
		path = buffer;
	}

	/**
	 * Recursing upward before anything is appended is what puts the root-most segment first. An
	 * element with no parent ends the recursion without writing anything.
	 */
	public final void visitElement(Element element) {
		Element parent = element.getParent();
		if (parent != null)
			parent.acceptSafe(this);
	}

	public final void visitNode(Node node) {
		visitElement(node);
	}

	public final void visitProperty(Property property) {
		visitElement(property);
		String name = property.getName();
		// Properties named "message", "update" or "condition" all appear as "label" in the path.
		// For example, a message's label property ends in "/message(a->b)/label".
		if (name.equals("message") || name.equals("update") || name.equals("condition"))
			name = "label";
		path.append('/').append(name);
	}

	public final void visitDocument(Document d) {
	}

	/**
	 * Templates do not recurse to their parent, so a path through a template starts with the
	 * template's name.
	 */
	public final void visitTemplate(AbstractTemplate t) {
		path.append((String)t.getPropertyValue("name"));
	}

	public final void visitLocation(Location l) {
		visitNode(l);
		path.append('/').append((String)l.getPropertyValue("name"));
	}

	public final void visitBranchPoint(BranchPoint b) {
	}

	/**
	 * Edges are identified by the names of their source and target, separated by "->".
	 */
	public final void visitEdge(Edge e) {
		visitNode(e);
		path.append('/').append((String)e.getSource().getPropertyValue("name"))
			.append("->")
			.append((String)e.getTarget().getPropertyValue("name"));
	}

	public final void visitNail(Nail n) {
	}

	public final void visitInstanceLine(InstanceLine i) {
		visitNode(i);
		path.append('/').append((String)i.getPropertyValue("name"));
	}

	public final void visitMessage(Message m) {
		visitNode(m);
		path.append("/message(").append((String)m.getSource().getPropertyValue("name"))
			.append("->")
			.append((String)m.getTarget().getPropertyValue("name"))
			.append(')');
	}

	public final void visitUpdate(Update u) {
		visitNode(u);
		path.append("/update(").append((String)u.getAnchor().getPropertyValue("name"))
			.append(')');
	}

	public final void visitCondition(Condition c) {
		visitNode(c);
		path.append("/condition(");
		ArrayList anchors = c.getAnchors();
		int length = anchors.size();
		// The first anchor is written without a comma and each later anchor is preceded by one.
		// For example, anchors x, y and z give "/condition(x,y,z)".
		path.append((String)((InstanceLine)anchors.get(0)).getPropertyValue("name"));
		for (int i = 1; i < length; i++) {
			path.append(",").append((String)((InstanceLine)anchors.get(i)).getPropertyValue("name"));
		}
		path.append(')');
	}

	public final void visitPrechart(Prechart p) {
		visitNode(p);
		path.append('/').append("prechart");
	}

	public final void visitCut(Cut c) {
		visitNode(c);
		path.append('/').append("cut");
	}
}
