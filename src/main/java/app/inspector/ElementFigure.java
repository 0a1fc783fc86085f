/*
 * Abstract layer of round figures that share one diameter. A shared listener adds a figure after
 * it is inserted, drops it before it is removed and updates it when one of its properties changes.
 * attachTemplate and detachTemplate run through pairs of hooks whose second member is empty, so a
 * subclass fills the layer by overriding either name. Bounds, hit tests and painting all centre on
 * getX2 and getY2; the index radius is three more than half the size, and the hit radius is one
 * more.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * Layer of round figures (locations, branch points): a filled circle of the given size at the
 * element's position. Subclasses name the prototype they listen to and the visitor that fills the
 * layer from a template.
 */
public abstract class ElementFigure extends OverlayLayer {
    /** Diameter of the figure. */
    private int size;

    /** The index last given to setSelected. */
    protected ElementIndex index;

    /** Follows insertions, removals and property changes of the figures. */
    protected EventListener listener = new AbstractEventListener() {
        public void afterInsertion(Node parent, Node child) {
            addElement(child);
        }

        public void beforeRemoval(Node parent, Node child) {
            removeElement(child);
        }

        public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
            // The changed property's parent is the figure whose entry is refreshed.
            updateElement(property.getParent());
        }
    };

    /**
     * This is the same object as listener; assigning either field later leaves the other pointing
     * at the old object.
     */
    protected EventListener changeListener = listener;

    public ElementFigure(int sortKey, int size) {
        super(sortKey);
        this.size = size;
    }

    // Subclasses override one name of each pair.

    public void addLocationListeners(AbstractTemplate template) {
        // The default forwards to addBranchPoints; a subclass that overrides this name without
        // calling super skips that hook.
        addBranchPoints(template);
    }

    public void addBranchPoints(AbstractTemplate template) {
    }

    public void removeLocationListeners(AbstractTemplate template) {
        // The same pairing applies on detach, ending in updateBranchPoints.
        updateBranchPoints(template);
    }

    public void updateBranchPoints(AbstractTemplate template) {
    }

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        addLocationListeners(template);
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        removeLocationListeners(template);
    }

    protected final int getX(Element element) {
        return getX2(element);
    }

    protected final int getY(Element element) {
        return getY2(element);
    }

    protected static boolean hasProperty(Element element, String name) {
        return getBooleanProperty(element, name);
    }

    @Override
    public void applyElement(ElementIndex elements, Element element, int i) {
        // Halving is integer division: size 10 gives r = 8, so a figure at (100, 50) gets the box
        // (92, 42) to (108, 58); size 11 gives the same r.
        int x = getX(element), y = getY(element), r = size / 2 + 3;
        elements.setBounds(i, x - r, y - r, x + r, y + r);
    }

    @Override
    public final void paint(ElementIndex elements, int i, Graphics2D g) {
        paintLocation(elements, i, g);
    }

    public void paintLocation(ElementIndex elements, int i, Graphics2D g) {
        Element element = (Element) elements.elements[i];
        Color color = (Color) element.getPropertyValue("color");
        // A double radius keeps odd sizes centred: size 11 gives 5.5.
        double r = size / 2.0;
        Ellipse2D circle = new Ellipse2D.Double(getX(element) - r, getY(element) - r, size, size);
        // Without a "color" property the fill falls back to black before colorFor is applied.
        g.setColor(colorFor(elements, i, color != null ? color : Color.black));
        g.fill(circle);
        // A fresh default stroke, so a width left in g from earlier drawing does not change the
        // outline.
        g.setStroke(new BasicStroke());
        g.setColor(elements.isMarked(i) ? SELECTED_COL : Color.black);
        g.draw(circle);
    }

    protected static void drawOutline(Graphics2D g, int x, int y, int r, Color color) {
        g.setColor(color);
        g.draw(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
    }

    /**
     * start and extent are in degrees, as Arc2D takes them; an open arc draws no chord.
     */
    protected static void drawOutlineArc(Graphics2D g, int x, int y, int r, Color color, int start, int extent) {
        g.setColor(color);
        g.draw(new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN));
    }

    @Override
    public final boolean contains(ElementIndex elements, int i, double x, double y) {
        Element element = (Element) elements.elements[i];
        // The hit radius is one past the drawn edge, e.g. 6 for size 10, and stays inside the
        // bounds radius of 8.
        double dx = x - getX(element), dy = y - getY(element), r = size / 2.0 + 1;
        return dx * dx + dy * dy <= r * r;
    }

    @Override
    public final void setSelected(ElementIndex elements, int i, boolean selected) {
        // Keeps the last index for subclass use.
        index = elements;
        applySelection(elements, i, selected);
        view.repaintElement(i);
    }

    public void applySelection(ElementIndex elements, int i, boolean selected) {
        // Selection passes through applySelection and setMarkedFlag before setMarked, so a
        // subclass can override either step.
        setMarkedFlag(elements, i, selected);
    }

    public void setMarkedFlag(ElementIndex elements, int i, boolean on) {
        elements.setMarked(i, on);
    }

    /** Marks or unmarks the label stored under kind together with its figure. */
    protected final void applyBox(EditorElementKind kind, Property label, boolean on) {
        setElementFlag(kind, label, on);
    }
}
