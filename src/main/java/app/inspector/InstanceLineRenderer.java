/*
 * Draws an instance line as a named header box centred on y = 0, a dashed vertical line below it
 * and a short solid foot bar at its end, and gives it matching bounds and hit tests. Header, line
 * and foot sizes come from the fields below, so paint, contains and applyElement must agree on
 * them. Listeners on the instance element and its x, y and name properties keep the drawing in
 * step with the model.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The Class InstanceLineRenderer.
 *
 */
public final class InstanceLineRenderer extends OverlayLayer implements
        LscConstants {

	/**
	 * The header box spans y = -10 to 10, and the dashed line starts at its lower edge, y = 10.
	 */
	private int headerHeight = 20;
	/**
	 * Smallest header width; since it exceeds footWidth, the header width also covers the foot
	 * horizontally in the bounds.
	 */
	private int minWidth = 60;
	private int footWidth = 50;
	private int footHeight = 4;
	private BasicStroke dashedStroke;
	private EventListener listener = new InstanceLineListener(this);

    /**
     * The layer argument is ignored; the layer is always 12.
     */
    public InstanceLineRenderer(int layer) {
        super(12);

		// A single 5-unit entry gives equal 5-unit dashes and gaps, used only for the vertical
		// line.
		float dash[] = { 5.0f };
		dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
		        BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);

	}
	
	private static int getLineLength(InstanceLine n) {
	 // A model element with no length gets 210 units.
	 return (n.getLength()!=null) ? (int)n.getLength() : 210;
	}

	private int getNameWidth(String name, Font f) {
		// Measured with the view's Graphics, plus 10 units of padding and never below 60: text 35
		// wide gives 60, text 80 wide gives 90.
		int width = LscElement.getWidth(name, f, (Graphics2D) this.view.getGraphics())+ 10;
		return (width > minWidth) ? width : minWidth;
	}

	@Override
	public final void paint(ElementIndex index, int i, Graphics2D g) {
		InstanceLine node = (InstanceLine) index.elements[i];
		int x = getX2(node);
		Color primary = colorFor(index, i, (Color) node.getPropertyValue("color")), secondary = colorFor(index, i, INSTANCE_LINE_COL);

		// Selection wins over marking; either way the header is filled white and only the outline
		// colour differs.
		if (index.isSelected(i)) {
			primary = Color.white;
			secondary = SELECTED_COL;
		} else if (index.isMarked(i)) {
			primary = Color.white;
			secondary = EMPH_COL;
		}

		g.setStroke(this.dashedStroke);
		int lineLength = getLineLength(node);
		int	y0 = 0;
		y0 += headerHeight / 2;
		g.setColor(secondary);
		g.drawLine(x, y0, x, y0 + lineLength);
		// The default solid stroke is restored so the foot and the header are not dashed.
		g.setStroke(new BasicStroke());
		// The foot bar is centred on x and starts where the line ends.
		g.fillRect(x - footWidth / 2, y0 + (lineLength), footWidth, footHeight);

		// header
		String name = (String) node.getPropertyValue("name");
		Font f = (Font) node.getProperty("name").getPropertyValue("font");
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D r = fm.getStringBounds(name, g);
		// Same padding and minimum as getNameWidth, but measured with the painting Graphics.
		int nameWidth = (int)r.getWidth(), width = (nameWidth + 10 > minWidth) ? nameWidth + 10 : minWidth;
		y0 = 0 - headerHeight / 2;
		g.setColor(primary);		
		g.fillRect(x - width / 2, y0, width, headerHeight);
		g.setColor(secondary);
		g.drawRect(x - width / 2, y0, width, headerHeight);
		// Centres the name horizontally on x and places its baseline near the middle of the box.
		g.drawString(name, x - nameWidth / 2, y0 + headerHeight / 2 + (int)(r.getHeight()/ 2 ) - 2);
	}

	@Override
	public final boolean contains(ElementIndex index, int i, double x, double y) {
		InstanceLine node = (InstanceLine) index.elements[i];
		int x0 = getX2(node);
		int y0 = 0;
		double dx = Math.abs(x - x0);
		double dy = Math.abs(y);

		// Is the mouse pressed in the header?
		Font f = (Font) node.getProperty("name").getPropertyValue("font");
		// Header hit: within half the header width of x0 and within 10 units of y = 0.
		if ((dx <= getNameWidth((String) node.getPropertyValue("name"),f) / 2 ) && dy <= (headerHeight / 2))
			return true;

		y0 += (headerHeight / 2);
		// Line hit: squared distance to the segment at most 16, so within 4 units.
		if (Line2D.ptSegDistSq(x0, y0, x0, y0
		        + getLineLength(node), x, y) <= 16)
			return true;

		// Moves to the foot's vertical centre; with length 210 that is y = 222, so the foot is hit
		// for y 220 to 224 within 25 units of x0.
		y0 += (getLineLength(node) + footHeight / 2);

		// get the absolute value
		dx = Math.abs(x - x0);
		dy = Math.abs(y - y0);
		if (dx <= footWidth / 2 && dy <= footHeight / 2)
			return true;
		else
			return false;
	}

	@Override
	public final void addListeners(Element root) {
		// The same four registrations are undone in removeListeners; the two methods must stay
		// paired.
		Element ident = (Element) root.getPropertyValue("#instance");
		ident.addListener(listener);
		ident.getProperty("x").addListener(listener);
		ident.getProperty("y").addListener(listener);
		ident.getProperty("name").addListener(listener);
	}

	@Override
	public final void removeListeners(Element root) {
		LscElement ident = (LscElement) root.getPropertyValue("#instance");
		ident.removeListener(listener);
		ident.getProperty("x").removeListener(listener);
		ident.getProperty("y").removeListener(listener);
		ident.getProperty("name").removeListener(listener);
	}

	@Override
	public final void applyElement(ElementIndex index, Element root, int i) {
		 Font f = (Font)root.getProperty("name").getPropertyValue("font");
		int width = getNameWidth((String)root.getPropertyValue("name"),f);
		double x = getX2(root)-width/2,
		    y0 = -headerHeight/2;

		// Header width plus a 2-unit margin set the sides, and the bottom is the foot's lower
		// edge: width 60 at x 100 with length 210 gives 68,-12 to 132,224.
		index.setBounds(i, x - 2, y0 - 2, x + width + 2,
				y0 + headerHeight + getLineLength((InstanceLine)root) + footHeight);
	}

	@Override
	public final void setSelected(ElementIndex index, int i, boolean state) {
		// Selection is shown through the marked flag, and only this element is repainted.
		index.setMarked(i, state);
		this.view.repaintElement(i);
	}

	@Override
	public final void attachTemplate(AbstractTemplate root) {
		root.acceptSafe(new InstanceLinePopulateVisitor(this));
	}

	@Override
	public final void detachTemplate(AbstractTemplate root) {
		root.acceptSafe(new InstanceLineUpdateVisitor(this));
	}
	
}
