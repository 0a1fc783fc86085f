/*
 * For each labelled element it visits, adds the tree model's element listener to the element and
 * its property listener to the labelling property.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

final class ListenerAttachVisitor extends LabelVisitor {

	private DocumentTreeModel tree;

	/**
	 * @param model
	 *            The tree model
	 */
	ListenerAttachVisitor(DocumentTreeModel model) {
		tree = model;
	}

	@Override
	public final void visitLabeled(Element e, String name) {
		e.addListener(tree.elementListener);
		e.getProperty(name).addListener(tree.propertyListener);
	}

}
