/*
 * Overlay layer for the update elements of an LSC chart. boxOf computes one box per update from
 * its text width, and paint, contains and applyElement all use that box, so drawing, hit-testing
 * and index bounds agree. addListeners and removeListeners attach one shared LscLayerListener to
 * the update, its y and text properties, and the instance's x. Templates are walked with
 * UpdateVisitor on attach and UpdateCheckVisitor on detach.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws updates: a box 20 high centred on the anchor line at the update's y, with the update text.
 */
public class UpdateRenderer extends OverlayLayer {
    /** The text property of an update. */
    String property = "update";
    /**
     * One listener instance serves every registration, so removeListeners can detach exactly what
     * addListeners attached.
     */
    private EventListener listener = new LscLayerListener(this);

    public UpdateRenderer(int layer) {
        super(layer);
    }

    private Rectangle boxOf(Element e) {
        Property p = e.getProperty(property);
        // The width is the text width plus 10 pixels of padding and is never under 40: text 50
        // wide gives 60, and text 20 wide gives 40. The height is fixed at 20, so the box spans
        // y-10 to y+10, centred on the element's x.
        int w = Math.max(LscElement.getWidth((String) p.getValue(), LabelPainter.fontOf(p), null) + 10, 40);
        return new Rectangle(e.getX() - w / 2, e.getY() - 10, w, 20);
    }

    @Override
    public final void paint(ElementIndex index, int i, Graphics2D g) {
        Element u = (Element) index.elements[i];
        Property p = u.getProperty(property);
        Rectangle r = boxOf(u);
        // The box is filled white first so that anything behind the update is hidden before the
        // outline and text are drawn.
        g.setColor(Color.white);
        g.fill(r);
        // Marked updates use the emphasis colour; otherwise colorFor chooses, given the property's
        // "color" value.
        g.setColor(index.isMarked(i) ? EMPH_COL : colorFor(index, i, (Color) p.getPropertyValue("color")));
        g.draw(r);
        g.setFont(LabelPainter.fontOf(p));
        FontMetrics fm = g.getFontMetrics();
        String text = (String) p.getValue();
        // The text is centred horizontally on x. Its baseline sits half an ascent below y, minus
        // one pixel, which roughly centres it vertically in the box.
        g.drawString(text, u.getX() - fm.stringWidth(text) / 2, u.getY() + fm.getAscent() / 2 - 1);
    }

    @Override
    public final boolean contains(ElementIndex index, int i, double x, double y) {
        return boxOf((Element) index.elements[i]).contains(x, y);
    }

    @Override
    public final void applyElement(ElementIndex index, Element e, int i) {
        Rectangle r = boxOf(e);
        // The bounds grow the box by 2 on each side so they cover the outline stroke. A 60x20 box
        // at (70,90) gets bounds from 68,88 to 132,112.
        index.setBounds(i, r.x - 2, r.y - 2, r.x + r.width + 2, r.y + r.height + 2);
    }

    @Override
    public final void setSelected(ElementIndex index, int i, boolean b) {
        // Selection is stored as the index mark, which paint reads, and then only this element is
        // repainted.
        index.setMarked(i, b);
        view.repaintElement(i);
    }

    /** Adds an update to the view. */
    final void renderUpdate(Element update) {
        addElement(update);
    }

    /** Refreshes an update in the view. */
    final void checkUpdate(Element update) {
        updateElement(update);
    }

    @Override
    public final void addListeners(Element root) {
        // Registers on the elements held by root's "#update" and "#instance" properties.
        // removeListeners must mirror these four registrations exactly.
        Element u = (Element) root.getPropertyValue("#update");
        u.addListener(listener);
        u.getProperty("y").addListener(listener);
        u.getProperty(property).addListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").addListener(listener);
    }

    @Override
    public final void removeListeners(Element root) {
        Element u = (Element) root.getPropertyValue("#update");
        u.removeListener(listener);
        u.getProperty("y").removeListener(listener);
        u.getProperty(property).removeListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").removeListener(listener);
    }

    @Override
    public final void attachTemplate(AbstractTemplate t) {
        t.acceptSafe(new UpdateVisitor(this));
    }

    @Override
    public final void detachTemplate(AbstractTemplate t) {
        t.acceptSafe(new UpdateCheckVisitor(this));
    }
}
