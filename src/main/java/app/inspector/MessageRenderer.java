/*
 * Layer that draws LSC messages as arrows, hit-tests them, sets their bounds in the element index
 * and keeps them in step with the model. attachTemplate adds every message of a template to the
 * index and detachTemplate updates them in place. One shared LscLayerListener, registered on a
 * root's message with its x and y and on the instance's x, turns any such property change into
 * that update.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws messages: a horizontal arrow at the message's y from the source line to the target line.
 */
public class MessageRenderer extends OverlayLayer {
    /**
     * Kind of the label layer; selecting a message flags its label under this kind as well.
     */
    private Enum labelKind;
    private EventListener listener = new LscLayerListener(this);

    public MessageRenderer(int layer, Enum labelKind) {
        super(layer);
        this.labelKind = labelKind;
    }

    @Override
    public final void paint(ElementIndex index, int i, Graphics2D g) {
        Message m = (Message) index.elements[i];
        int x1 = m.getSourceX(), x2 = m.getTargetX(), y = m.getY();
        // The arrowhead points along the message, 8 long and 8 wide.
        int back = x2 >= x1 ? -8 : 8;
        // Marked messages take the emphasis colour; others take the colour colorFor gives,
        // starting from black.
        g.setColor(index.isMarked(i) ? EMPH_COL : colorFor(index, i, Color.black));
        g.drawLine(x1, y, x2, y);
        // For x1 = 10 and x2 = 50, back is -8, so the head runs from x 42 to the tip at 50,
        // between y - 4 and y + 4.
        g.fillPolygon(new int[] { x2, x2 + back, x2 + back }, new int[] { y, y - 4, y + 4 }, 3);
    }

    @Override
    public final boolean contains(ElementIndex index, int i, double x, double y) {
        // ptSegDistSq gives the squared distance, hence 16 below; a point 3 units off the arrow
        // hits, one 5 units off misses.
        Message m = (Message) index.elements[i];
        // Within 4 units of the arrow.
        return Line2D.ptSegDistSq(m.getSourceX(), m.getY(), m.getTargetX(), m.getY(), x, y) <= 16;
    }

    @Override
    public final void applyElement(ElementIndex index, Element e, int i) {
        Message m = (Message) e;
        // Padding of 2 across and 6 up and down covers the arrowhead; source 50, target 10 and y
        // 30 give bounds from (8, 24) to (52, 36).
        index.setBounds(i, Math.min(m.getSourceX(), m.getTargetX()) - 2, m.getY() - 6,
                Math.max(m.getSourceX(), m.getTargetX()) + 2, m.getY() + 6);
    }

    @Override
    public final void setSelected(ElementIndex index, int i, boolean b) {
        // The label is flagged together with its message.
        setElementFlag(labelKind, ((Message) index.elements[i]).getLocalProperty("message"), b);
        index.setMarked(i, b);
        view.repaintElement(i);
    }

    @Override
    public final void addListeners(Element root) {
        // The root holds the message under #message; listening also to the x of the element under
        // #instance catches moves of that instance line.
        Element m = (Element) root.getPropertyValue("#message");
        m.addListener(listener);
        m.getProperty("x").addListener(listener);
        m.getProperty("y").addListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").addListener(listener);
    }

    @Override
    public final void removeListeners(Element root) {
        Element m = (Element) root.getPropertyValue("#message");
        m.removeListener(listener);
        m.getProperty("x").removeListener(listener);
        m.getProperty("y").removeListener(listener);
        ((Element) root.getPropertyValue("#instance")).getProperty("x").removeListener(listener);
    }

    @Override
    public final void attachTemplate(AbstractTemplate t) {
        // Only visitMessage is overridden, so only the template's messages are added to the index.
        t.acceptSafe(new AbstractVisitor() {
            public void visitMessage(Message m) {
                addElement(m);
            }
        });
    }

    @Override
    public final void detachTemplate(AbstractTemplate t) {
        t.acceptSafe(new AbstractVisitor() {
            public void visitMessage(Message m) {
                // Updates rather than adds, so entries already in the index are refreshed after a
                // property change.
                updateElement(m);
            }
        });
    }
}
