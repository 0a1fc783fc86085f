package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Listens to changes to properties of elements in a tree model and notifies listening trees.
 */
final class PropertyTreeListener extends AbstractEventListener
{
    private DocumentTreeModel owner;

    PropertyTreeListener(DocumentTreeModel m)
    {
        super();
        owner = m;
    }

    /**
     * The element's parent becomes the event path. The whole subtree under that parent is reported
     * as changed. The model also reports changes to a template not yet inserted (addTemplate names
     * it first); it has no parent and no place in the tree, so it is ignored.
     */
    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
    {
        Element element = property.getParent();
        Element parent = element.getParent();
        if (parent == null)
            return;

        TreeModelEvent e =
                new TreeModelEvent(this, new TreePath(parent), new int[] { owner.getIndexOfChild(parent, element) },
                        new Object[] { element });

        owner.fireTreeStructureChanged(e);
    }
}
