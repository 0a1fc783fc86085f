/*
 * Forwards each source notification to the tree model, treating the argument as the previous
 * document whose listeners are detached.
 */
package app.inspector;

import com.talvitec.model.core2.Document;

import java.util.Observable;
import java.util.Observer;

final class DocumentTreeObserver implements Observer {

	private DocumentTreeModel model;

	/**
	 * @param tree
	 *            The tree model
	 */
	DocumentTreeObserver(DocumentTreeModel tree) {
		model = tree;
	}

	public final void update(Observable o, Object arg) {
		model.documentChanged((Document) arg);
	}
}
