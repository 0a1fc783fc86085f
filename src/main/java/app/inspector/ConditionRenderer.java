/*
 * Overlay layer for LSC conditions. shapeOf derives each condition's hexagon from the x of its
 * anchor instance lines, its y and the width of its text. paint, contains and applyElement all use
 * that one shape, so drawing, hit tests and index bounds agree. addListeners hooks one listener to
 * the condition element, its y and condition properties, and the x of the element under
 * "#instance", so moving a line or editing the text can refresh the entry. attachTemplate adds
 * every condition of a template.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws conditions: a hexagon 20 high centred on the condition's y, across its anchor lines, with
 * the condition text.
 */
public class ConditionRenderer extends OverlayLayer {
    private EventListener listener = new LscLayerListener(this);

    public ConditionRenderer(int layer) {
        super(layer);
    }

    private static HexagonShape shapeOf(Element e) {
        Condition c = (Condition) e;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        // Each anchor must be an InstanceLine, or the cast throws.
        for (Object o : c.getAnchors()) {
            min = Math.min(min, ((InstanceLine) o).getX());
            max = Math.max(max, ((InstanceLine) o).getX());
        }
        Property p = c.getProperty("condition");
        // 20 beyond the outer lines, and wide enough for the text.
        int w = Math.max(max - min + 40, LscElement.getWidth((String) p.getValue(), LabelPainter.fontOf(p), null) + 10);
        return new HexagonShape((min + max - w) / 2, c.getY() - 10, w, 20);
    }

    @Override
    public final void paint(ElementIndex index, int i, Graphics2D g) {
        Condition c = (Condition) index.elements[i];
        Property p = c.getProperty("condition");
        HexagonShape s = shapeOf(c);
        // The white fill goes on first, so lines beneath are hidden inside the hexagon before the
        // outline and text are drawn over it.
        g.setColor(Color.white);
        g.fill(s);
        g.setColor(index.isMarked(i) ? EMPH_COL : colorFor(index, i, (Color) p.getPropertyValue("color")));
        g.draw(s);
        g.setFont(LabelPainter.fontOf(p));
        FontMetrics fm = g.getFontMetrics();
        String text = (String) p.getValue();
        // The text is centred on the hexagon's middle; adding half the ascent to y puts the glyphs
        // roughly level with the centre line.
        g.drawString(text, (int) s.getBounds().getCenterX() - fm.stringWidth(text) / 2, c.getY() + fm.getAscent() / 2 - 1);
    }

    @Override
    public final boolean contains(ElementIndex index, int i, double x, double y) {
        return shapeOf((Element) index.elements[i]).contains(x, y);
    }

    @Override
    public final void applyElement(ElementIndex index, Element e, int i) {
        Rectangle r = shapeOf(e).getBounds();
        // setBounds takes two corners, not a width and height, and the shape's box is grown by 2
        // on every side.
        index.setBounds(i, r.x - 2, r.y - 2, r.x + r.width + 2, r.y + r.height + 2);
    }

    @Override
    public final void setSelected(ElementIndex index, int i, boolean b) {
        index.setMarked(i, b);
        view.repaintElement(i);
    }

    @Override
    public final void addListeners(Element root) {
        Element c = (Element) root.getPropertyValue("#condition");
        c.addListener(listener);
        c.getProperty("y").addListener(listener);
        c.getProperty("condition").addListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").addListener(listener);
    }

    @Override
    public final void removeListeners(Element root) {
        Element c = (Element) root.getPropertyValue("#condition");
        c.removeListener(listener);
        c.getProperty("y").removeListener(listener);
        c.getProperty("condition").removeListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").removeListener(listener);
    }

    @Override
    public final void attachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AbstractVisitor() {
            public void visitCondition(Condition c) {
                addElement(c);
            }
        });
    }

    @Override
    public final void detachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AbstractVisitor() {
            public void visitCondition(Condition c) {
                updateElement(c);
            }
        });
    }
}
