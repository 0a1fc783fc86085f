/*
 * Detaches the owner's element listener from each labeled element it visits, and the owner's
 * property listener from that element's property under the visited label.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

/**
 * Removes listeners from labels.
 */
final class ListenerDetacher extends LabelVisitor
{
    private DocumentTreeModel owner;

    ListenerDetacher(DocumentTreeModel m)
    {
        super();
        owner = m;
    }

    @Override
    public final void visitLabeled(Element parent, String label)
    {
        parent.removeListener(owner.elementListener);
        parent.getProperty(label).removeListener(owner.propertyListener);
    }
}
