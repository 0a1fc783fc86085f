package com.talvitec.model.core2;

import java.util.List;

/**
 * Moves a list of elements by relative steps while the mouse drags them; commit() records the
 * whole move as one undo step.
 */
public class TranslationCommand implements Command {
    protected final Document document;
    protected final List elements;
    protected int dx, dy;

    public TranslationCommand(Document document, List elements) {
        this.document = document;
        this.elements = elements;
    }

    /** Moves the elements by (dx, dy) now. */
    public void move(int dx, int dy) {
        // Applied at once. The summed dx and dy are what execute and undo replay, so every step of
        // one drag undoes as one.
        translate(dx, dy);
        this.dx += dx;
        this.dy += dy;
    }

    protected void translate(int dx, int dy) {
        for (Object o : elements) {
            Element e = (Element) o;
            e.setProperty("x", e.getX() + dx);
            e.setProperty("y", e.getY() + dy);
        }
    }

    public void commit() {
        // Called once the drag ends, when dx and dy hold the whole move.
        document.record(this);
    }

    public void execute() {
        translate(dx, dy);
    }

    public void undo() {
        translate(-dx, -dy);
    }

    public Object getModifiedElement() {
        // Null for an empty list.
        return elements.isEmpty() ? null : elements.get(0);
    }
}
