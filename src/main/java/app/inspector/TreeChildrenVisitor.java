/*
 * Builds the explorer tree's child lists and stores each in the element's "#tree.children"
 * property. A document's children are its declaration property, its templates in order and then
 * its system property. A template's only child is its declaration.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

final class TreeChildrenVisitor extends AbstractVisitor {

	/**
	 * @param tree
	 *            The tree model
	 */
	TreeChildrenVisitor(DocumentTreeModel tree) {
	}

	private static Property getOrCreateProperty(Element e, String name) {
		Property p;
		// A missing local property is created with an empty value, so the tree node exists before
		// anything is declared.
		if ((p = e.getLocalProperty(name)) == null)
			return e.setProperty(name, "");
		else
			return p;
	}

	public final void visitDocument(Document doc) {
		ArrayList childs = new ArrayList();
		childs.add(getOrCreateProperty(doc, "declaration"));
		Node tmpl = doc.getFirst();
		while (tmpl != null) {
			childs.add(tmpl);
			tmpl = tmpl.getNext();
		}
		childs.add(getOrCreateProperty(doc, "system"));
		doc.setProperty("#tree.children", childs);
		super.visitDocument(doc);
	}

	public final void visitTemplate(AbstractTemplate t) {
		ArrayList childs = new ArrayList();
		childs.add(getOrCreateProperty(t, "declaration"));
		t.setProperty("#tree.children", childs);
	}

}
