/*
 * Overlay layer for LSC precharts. attachTemplate adds each prechart found by a visitor to the
 * index, and applyElement stores its padded bounds. paint draws the dashed outline. contains
 * hit-tests against a wide stroke of that outline rather than its interior. A single listener on
 * the prechart, its y and height, and the instance x property keeps the layer informed.
 * addListeners and removeListeners work on the same properties of the given root.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Draws the prechart: a dashed hexagon from its y down "height" units, 40 beyond its outer
 * instance lines. Only its frame is hit, so the elements inside stay reachable.
 */
public final class PrechartRenderer extends OverlayLayer {
    /**
     * A single shared instance, so removeListeners detaches exactly the object that addListeners
     * registered.
     */
    private EventListener listener = new LscLayerListener(this);
    private Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
            new float[] { 5 }, 0);
    /**
     * An 8-unit-wide stroke makes any point within 4 units of the outline count as a hit.
     */
    private Stroke hitStroke = new BasicStroke(8);

    public PrechartRenderer(int layer) {
        super(layer);
    }

    private static HexagonShape shapeOf(Element e) {
        Prechart p = (Prechart) e;
        // min and max start at 0, so x = 0 is always inside the range. Lines at 100 and 300 give
        // min 0 and max 300, so the hexagon starts at -40 with width 380. With no instance lines
        // it is 80 wide, starting at -40.
        int min = 0, max = 0;
        for (InstanceLine l : p.getInstances()) {
            min = Math.min(min, l.getX());
            max = Math.max(max, l.getX());
        }
        // Read through Number, so any numeric property type is accepted and truncated to int.
        int h = ((Number) p.getPropertyValue("height")).intValue();
        return new HexagonShape(min - 40, p.getY(), max - min + 80, h);
    }

    @Override
    public final void paint(ElementIndex index, int i, Graphics2D g) {
        // The previous stroke is restored after drawing, so whatever is painted next with this
        // Graphics does not inherit the dash.
        Stroke s = g.getStroke();
        g.setStroke(dashedStroke);
        // Marked elements use the emphasis colour. Other elements use colorFor, with black as the
        // fallback.
        g.setColor(index.isMarked(i) ? EMPH_COL : colorFor(index, i, Color.black));
        g.draw(shapeOf((Element) index.elements[i]));
        g.setStroke(s);
    }

    @Override
    public final boolean contains(ElementIndex index, int i, double x, double y) {
        return hitStroke.createStrokedShape(shapeOf((Element) index.elements[i])).contains(x, y);
    }

    @Override
    public final void applyElement(ElementIndex index, Element e, int i) {
        Rectangle r = shapeOf(e).getBounds();
        // The bounds are padded by 4 on each side, matching half the hit-stroke width, so every
        // hit point lies inside the indexed rectangle. They are passed as two corners, not as
        // width and height.
        index.setBounds(i, r.x - 4, r.y - 4, r.x + r.width + 4, r.y + r.height + 4);
    }

    @Override
    public final void setSelected(ElementIndex index, int i, boolean b) {
        index.setMarked(i, b);
        view.repaintElement(i);
    }

    @Override
    public final void addListeners(Element root) {
        // The listener watches the prechart and its y and height properties, plus the x property
        // of the root's #instance element, since all of these feed shapeOf.
        Element p = (Element) root.getPropertyValue("#prechart");
        p.addListener(listener);
        p.getProperty("y").addListener(listener);
        p.getProperty("height").addListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").addListener(listener);
    }

    @Override
    public final void removeListeners(Element root) {
        Element p = (Element) root.getPropertyValue("#prechart");
        p.removeListener(listener);
        p.getProperty("y").removeListener(listener);
        p.getProperty("height").removeListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").removeListener(listener);
    }

    @Override
    public final void attachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AbstractVisitor() {
            // Only prechart nodes are handled here. Every other node visited falls to the
            // AbstractVisitor defaults.
            public void visitPrechart(Prechart p) {
                addElement(p);
            }
        });
    }

    @Override
    public final void detachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AbstractVisitor() {
            public void visitPrechart(Prechart p) {
                updateElement(p);
            }
        });
    }
}
