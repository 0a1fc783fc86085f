package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the selected elements of a template and turns them into the commands that delete
 * them: nodes are removed (with the edges of removed locations, and only once when their parent
 * goes too), labels are cleared.
 */
final class CommandBuilder {
    /**
     * Insertion-ordered, so the commands follow the order in which elements were added.
     */
    private Set<Element> elements = new LinkedHashSet<Element>();

    void addElement(Element element) {
        elements.add(element);
    }

    Command[] createCommands(AbstractTemplate template) {
        Set<Element> removed = new LinkedHashSet<Element>();
        // An edge goes when it or either of its ends is selected, so no edge is left pointing at a
        // removed location.
        for (Node n = template.getFirst(); n != null; n = n.getNext())
            if (n instanceof Edge && (elements.contains(n)
                    || elements.contains(((Edge) n).getSource()) || elements.contains(((Edge) n).getTarget())))
                removed.add(n);
        // Selected nodes are added after the edges, which keeps edges ahead of their locations in
        // the set.
        for (Element e : elements)
            if (e instanceof Node)
                removed.add(e);

        ArrayList<Command> commands = new ArrayList<Command>();
        // Edges come first, so that undo puts their ends back before them.
        for (Element e : removed)
            if (!removed.contains(e.getParent()))
                commands.add(new RemoveCommand((Node) e));
        // Labels of removed nodes need no clearing.
        for (Element e : elements)
            if (e instanceof Property && !removed.contains(e.getParent()))
                commands.add(new SetPropertyCommand(e.getParent(), ((Property) e).getName(), null));
        return commands.toArray(new Command[commands.size()]);
    }

    /** Removes a node from its parent; undo puts it back at the same place. */
    private static final class RemoveCommand implements Command {
        private final Node node;
        private Node parent, after;

        RemoveCommand(Node node) {
            this.node = node;
        }

        public void execute() {
            parent = (Node) node.getParent();
            after = null;
            // Finds the previous sibling so undo can reinsert after it. Null means the node was
            // first.
            for (Node n = parent.getFirst(); n != node; n = n.getNext())
                after = n;
            node.remove();
        }

        public void undo() {
            // Depends on execute having run, because parent and after are set only there.
            parent.insert(node, after);
        }

        public Object getModifiedElement() {
            // Reports the node while it has a parent, otherwise the parent it was removed from.
            return node.getParent() != null ? node : parent;
        }
    }
}
