package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Node;

/**
 * Inserts a condition or an update on an instance line at once; move sets its y while it is
 * pending, and a condition then spans the lines from its first anchor to x.
 */
public class InsertAnchoredElementCommand extends AbstractTransaction {
    private final AnchoredElement element;

    public InsertAnchoredElementCommand(InstanceLine anchor, AnchoredElement e) {
        super(anchor.getDocument());
        this.element = e;
        e.setAnchor(anchor);
        // Inserted at once, so the element shows while the mouse places it.
        execute();
    }

    public void execute() {
        InstanceLine anchor = element.getAnchor();
        // Appended after the template's last node.
        anchor.getTemplate().insert(element, anchor.getTemplate().getLast());
    }

    public void undo() {
        element.remove();
    }

    @Override
    public void move(int x, int y) {
        if (element instanceof Condition) {
            InstanceLine first = element.getAnchor();
            // The bounds work for dragging to either side of the first anchor.
            int x0 = Math.min(x, first.getX()), x1 = Math.max(x, first.getX());
            // Resets to the first anchor before adding lines again, so lines the drag has left
            // drop out.
            element.setAnchor(first);
            for (Node n = first.getTemplate().getFirst(); n != null; n = n.getNext())
                if (n instanceof InstanceLine && n != first && n.getX() >= x0 && n.getX() <= x1)
                    element.anchors.add((InstanceLine) n);
        }
        element.setProperty("y", y);
    }

    public Object getModifiedElement() {
        // After undo the element has no parent, so the template is reported instead.
        return element.getParent() != null ? element : element.getAnchor().getTemplate();
    }
}
