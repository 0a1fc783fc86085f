/*
 * Rebuilds the owning tree model from its current document after every node insertion, move or
 * removal, by passing the document held in the owner's documents holder to documentChanged.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;

/**
 * Notifies the tree model when nodes are inserted, moved or removed.
 */

final class DocumentChangeListener extends AbstractEventListener
{
    private DocumentTreeModel owner;

    DocumentChangeListener(DocumentTreeModel m)
    {
        super();
        owner = m;
    }

    public final void afterInsertion(Node node, Node child)
    {
        // keep the current value across the update
        Object declaration = owner.declarations.get();
        owner.documentChanged((Document) owner.documents.get());
        owner.declarations.set(declaration);
    }

    public final void afterMove(Node newParent, Node child)
    {
        owner.documentChanged((Document) owner.documents.get());
    }

    public final void afterRemoval(Node oldParent, Node child)
    {
        owner.documentChanged((Document) owner.documents.get());
    }
}
