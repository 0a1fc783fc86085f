/*
 * Serves the current document of a document source as a Swing tree, reading each node's children
 * from a list stored in its "#tree.children" property. When the source reports a new document,
 * listeners are detached from the old document's prototype and attached to the new one's. The
 * child lists are then rebuilt by a visitor, and tree listeners are told the whole structure
 * changed. Nodes without that list are leaves.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel for the explorer tree.
 * 
 */
public final class DocumentTreeModel implements TreeModel {

	EventListenerList listeners = new EventListenerList();

	DocumentSource documents;
	DocumentSource declarations;

	/**
	 * These visitors add and remove the element and property listeners below; documentChanged runs
	 * them over each document's prototype.
	 */
	private Visitor attachVisitor = new ListenerAttachVisitor(this);
	private Visitor detachVisitor = new ListenerDetacher(this);

	EventListener elementListener = new DocumentChangeListener(this);
	EventListener propertyListener = new PropertyTreeListener(this);

	/**
	 * Creates a new model for the given document source.
	 */
	public DocumentTreeModel(DocumentSource documentSource,
			DocumentSource declSource) {
		documents = documentSource;
		declarations = declSource;
		documentSource.addObserver(new DocumentTreeObserver(this));
		// Builds the tree for whatever document the source holds now; null means there is no old
		// document to detach.
		documentChanged(null);
	}

	private void buildTree(Document doc) {
		doc.acceptSafe(new TreeChildrenVisitor(this));
		fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
	}

	void documentChanged(Document oldDoc) {
		if (oldDoc != null)
			oldDoc.getPrototype().acceptSafe(detachVisitor);
		Document newDoc = (Document) documents.getValue();
		if (newDoc != null) {
			newDoc.getPrototype().acceptSafe(attachVisitor);
			buildTree(newDoc);
		}
	}

	public final Object getRoot() {
		return documents.getValue();
	}

	private static ArrayList getTreeChildren(Object node) {
		// The child list is an element property, so every node passed here must be an Element.
		return (ArrayList) ((Element) node).getPropertyValue("#tree.children");
	}

	public final boolean isLeaf(Object node) {
		if (getTreeChildren(node) == null)
			return true;
		else
			return false;
	}

	public final int getChildCount(Object parent) {
		ArrayList children = getTreeChildren(parent);
		if (children == null)
			return 0;
		else
			return children.size();
	}

	public final Object getChild(Object parent, int index) {
		// A leaf has no list, so calling this on one throws NullPointerException.
		return getTreeChildren(parent).get(index);
	}

	public final int getIndexOfChild(Object parent, Object child) {
		return getTreeChildren(parent).indexOf(child);
	}

	public final void valueForPathChanged(TreePath path, Object newValue) {
		Object node = path.getLastPathComponent();
		// Only templates can be renamed from the tree; an edit on any other node is dropped.
		if (node instanceof com.talvitec.model.core2.AbstractTemplate)
			((com.talvitec.model.core2.AbstractTemplate) node).setProperty(
					"name", newValue.toString());
	}

	public final void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public final void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	void fireTreeStructureChanged(TreeModelEvent e) {
		if (listeners != null) {
			Object[] l = listeners.getListenerList();
			// The listener list stores class and listener pairs, so stepping by two from the end
			// reaches each listener, last added first.
			for (int i = l.length - 2; i >= 0; i -= 2)
				if (l[i] == TreeModelListener.class)
					((TreeModelListener) l[i + 1]).treeStructureChanged(e);
		}
	}

	void fireTreeNodesChanged(TreeModelEvent e) {
		if (listeners != null) {
			Object[] l = listeners.getListenerList();
			for (int i = l.length - 2; i >= 0; i -= 2)
				if (l[i] == TreeModelListener.class)
					((TreeModelListener) l[i + 1]).treeNodesChanged(e);
		}
	}

}
