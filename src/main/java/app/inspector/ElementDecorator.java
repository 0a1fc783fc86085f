/*
 * Abstract layer of small handle dots on edges. Every placement goes through getArrowX and
 * getArrowY, which default to getX2 and getY2, so applyElement, paint and contains agree on one
 * point; a subclass that moves the handle overrides both. The template hooks only forward to
 * attachNails and refreshNails, which subclasses supply.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Layer of small handles on edges (nails, edge ends): a dot at getArrowX/getArrowY, drawn only
 * while its element is marked or highlighted.
 */
public abstract class ElementDecorator extends OverlayLayer {
    /**
     * This is the painted radius; the bounds and hit tests use one more.
     */
    private static final int RADIUS = 3;

    public ElementDecorator(int z) {
        super(z);
    }

    /** Adds the decorated elements of a template. */
    public abstract void attachNails(AbstractTemplate template);

    /** Updates the decorated elements of a template. */
    public abstract void refreshNails(AbstractTemplate template);

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        attachNails(template);
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        refreshNails(template);
    }

    public void attachNail(Nail nail) {
        addElement(nail);
    }

    public void detachNail(Nail nail) {
        removeElement(nail);
    }

    /** Position of the handle. */
    public int getArrowX(Element element) {
        return getX2(element);
    }

    public int getArrowY(Element element) {
        return getY2(element);
    }

    @Override
    public final void applyElement(ElementIndex elements, Element element, int i) {
        int x = getArrowX(element), y = getArrowY(element), r = RADIUS + 1;
        // Example: a handle at (50, 40) gets the box (46, 36) to (54, 44).
        elements.setBounds(i, x - r, y - r, x + r, y + r);
    }

    @Override
    public final void paint(ElementIndex elements, int i, Graphics2D g) {
        if (elements.isMarked(i) || elements.isHighlighted(i)) {
            Element element = (Element) elements.elements[i];
            // Marked wins when an element is both marked and highlighted.
            g.setColor(elements.isMarked(i) ? SELECTED_COL : MOUSE_OVER_REL_COL);
            g.fill(new Ellipse2D.Double(getArrowX(element) - RADIUS, getArrowY(element) - RADIUS,
                    2 * RADIUS, 2 * RADIUS));
        }
    }

    @Override
    public final boolean contains(ElementIndex elements, int i, double x, double y) {
        Element element = (Element) elements.elements[i];
        double dx = x - getArrowX(element), dy = y - getArrowY(element), r = RADIUS + 1;
        // Comparing squared distances avoids a square root: a point 3 right of the handle gives 9,
        // which is within 16.
        return dx * dx + dy * dy <= r * r;
    }

    @Override
    public final void setSelected(ElementIndex elements, int i, boolean selected) {
        elements.setMarked(i, selected);
        view.repaintElement(i);
    }
}
