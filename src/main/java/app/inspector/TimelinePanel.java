/*
 * Draws the timeline as a tick ruler above one row per transition. Each row shows the transition's
 * enabled range, its selectable range with start and end markers, the selected-row tint, an
 * optional boundary line and the delay cursor. This drawing is rendered into a VolatileImage only
 * when needsRedraw is set, and copied 5 pixels right on each paint, while the mouse cursor line
 * and row labels are painted directly on top. The panel listens to its TimelineModel and shares
 * highlighted, needsRedraw, cursorPoint and pixelsPerUnit with TimelineMouseHandler. Its parent
 * must be a JViewport, since painting casts to one.
 */
package app.inspector;

import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.VolatileImage;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

/**
 * Widget for choosing among transitions in interactive simulation.
 */
public final class TimelinePanel extends JPanel implements SimulatorListener {
	/**
	 * Set by refresh so the next paint scrolls the viewport to the delay cursor, then cleared
	 * there.
	 */
	private boolean scrollToDelay = false;
	private final MouseInputAdapter mouseHandler = new TimelineMouseHandler(this);
	/**
	 * Row height in pixels; row 0 holds the ruler and transition i occupies row i + 1.
	 */
	static int rowHeight = 15;

	/**
	 * Time-to-pixel scale, recomputed on each buffer render so the widest enabled end fits the
	 * visible width.
	 */
	protected BigDecimal pixelsPerUnit = new BigDecimal(30);

	private int labelWidth = 50;

	/**
	 * One flag per transition, true while the pointer lies over its selectable range; reallocated
	 * by traceChanged to match the transition count.
	 */
	protected boolean[] highlighted;

	private VolatileImage buffer;

	boolean needsRedraw = true;

	Point cursorPoint;

	private static final Color lightBlue = new Color(206, 207, 255);

	/**
	 * Per-player colors shared by all panels, grown on demand by colorOf.
	 */
	private static Vector playerColors = new Vector();

	/**
	 * HSB components of the next generated player color, advanced after each one is added.
	 */
	private static double hue = 0.64, saturation = 0.45, brightness = 0.85;

	private static Color gridColor = Color.LIGHT_GRAY;

	private static Color selectableColor = new Color(145, 154, 206, 70);

	private static Color unselectableColor = new Color(170, 170, 26, 70);

	private static Color cursorColor = Color.black;

	private static final Color enabledColor = new Color(50, 240, 50);

	private static final Color disabledColor = new Color(240, 50, 50);

	TimelineModel model;

	public TimelinePanel() {
		this(new TimelineModel());
	}

	/**
	 * Registering with the model and calling traceChanged sizes highlighted before any paint reads
	 * it.
	 */
	public TimelinePanel(TimelineModel m) {
		if (m == null)
			throw new IllegalArgumentException("choice model must be non null");

		model = m;
		model.addListener(this);
		traceChanged(m);
		setAutoscrolls(true);
		setBackground(Color.white);

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}
	
	private void recreateBuffer() {
		if (buffer != null)
			buffer.flush();
		
		// Sized to the whole panel; the old image is flushed first to release its resources.
		buffer = createVolatileImage(this.getWidth(), this.getHeight());
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		// recreate the buffer if the panel size changed
		if (this.buffer == null ||
			this.getWidth() != this.buffer.getWidth() ||
			this.getHeight() != this.buffer.getHeight())
			recreateBuffer();
		// detect invalidation of the VolatileImage and restore it before drawing
		boolean needsBufferRecreation;
		// validate can report the image as restored, which needs a full render, or as incompatible
		// with the current graphics configuration, which needs a new image and another pass. The
		// loop also repeats if the contents were lost during the copy.
		do {
			int valCode = buffer.validate(this.getGraphicsConfiguration());
			needsBufferRecreation = false;

			switch (valCode) {
				case VolatileImage.IMAGE_RESTORED:
					renderBuffer();
					/* fall through */
				case VolatileImage.IMAGE_OK:
					// After IMAGE_RESTORED falls through, this renders again only if needsRedraw
					// is still set, and renderBuffer clears it.
					if (needsRedraw)
						renderBuffer();
					/* fall through */
				default:
					// copy the buffer over into this JPanel's graphics
					g.drawImage(buffer, 5, 0, this);
					break;
				case VolatileImage.IMAGE_INCOMPATIBLE:
					recreateBuffer();
					needsBufferRecreation = true;
					break;
			}
		} while (needsBufferRecreation || buffer.contentsLost());

		// Draw cursor
		if (cursorPoint != null) {
			g.setColor(cursorColor);
			g.drawLine((int) cursorPoint.getX(), 0, (int) cursorPoint.getX(), this.getHeight());
		}

		// Labels are drawn over the image at the viewport's left edge plus a margin, so they stay
		// visible when scrolled horizontally. They are black for selectable rows or a status above
		// zero, gray otherwise.
		labelWidth = 0;
		int n = model.transitions.length;
		for (int i = 0; i < n; i++) {
			String label = model.transitions[i].getLabel();
			int w = (int) (g.getFontMetrics().getStringBounds(label, g).getWidth());
			int xOffset = (int) (((JViewport)getParent()).getViewPosition().getX());
			g.setColor(model.transitions[i].isSelectable() || model.transitions[i].getStatus() > 0 ? Color.black : Color.gray);
			labelWidth = Math.max(labelWidth, w);
			g.drawString(label, xOffset + 4 + 5, (i + 2) * rowHeight - 2);
		}

		if (scrollToDelay) {
			// The cursor x includes the same 5-pixel offset as the copied image. When it lies
			// outside the visible span, the view is centred on it, clamped at 0: delay 10 at 30
			// pixels per unit gives x 305, and with extent 400 and a view at 500 the new view x is
			// 105.
			double x = (model.delay.doubleValue() * pixelsPerUnit.doubleValue() + 5);
			double panelWidth = ((JViewport)getParent()).getExtentSize().getWidth();
			int currentViewX = (int) ((JViewport)getParent()).getViewPosition().getX();
			
			// Scroll to delay if it isn't on-screen 
			if (x < currentViewX || x > (currentViewX + panelWidth)) {
				int newViewX = (int)(x - panelWidth / 2 > 0 ? x - panelWidth / 2 : 0);
				int newViewY = (int) ((JViewport)getParent()).getViewPosition().getY();
				((JViewport)getParent()).setViewPosition(new Point(newViewX, newViewY));
			}
			scrollToDelay = false;
		}
	}

	/**
	 * Converts a bounded limit to pixels from the image's left edge. An unbounded limit yields the
	 * fallback, which callers pass as the panel width.
	 */
	final double limitToPixelsOr(Limit limit, double pixelValue) {
		if (!limit.isUnbounded())
			return limit.getDoubleValue() * pixelsPerUnit.doubleValue();
		else
			return pixelValue;
	}

	/**
	 * Same conversion, but an unbounded limit throws, so callers pass only limits they expect to
	 * be bounded.
	 */
	double limitToPixels(Limit limit) {
		if (!limit.isUnbounded())
			return limit.getDoubleValue() * pixelsPerUnit.doubleValue();
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Statuses 1 and 2 map to the fixed red and green; any other status uses the player's color,
	 * generating colors until that index exists. Hue steps by 0.19 and wraps past 1, raising
	 * saturation by 0.25, and a saturation wrap raises brightness. Players 0, 1 and 2 get hue
	 * 0.64, 0.83, then 0.02 with saturation 0.70.
	 */
	private static Color colorOf(ConcreteTransition t) {
		switch (t.getStatus()) {
		case 1:
			return disabledColor;
		case 2:
			return enabledColor;
		}

		int player = t.getPlayer();

		while (player >= playerColors.size()) {
			playerColors.addElement(Color.getHSBColor((float) hue, (float) saturation, (float) brightness));

			hue += 0.19;
			if (hue > 1) {
				hue += -1.0;
				saturation += 0.25;

				if (saturation > 1) {
					saturation = 0.25;
					brightness += 0.25;

					if (brightness > 1)
						brightness = 0.25;
				}
			}
		}

		return (Color) playerColors.elementAt(player);
	}
	
	private void renderBuffer() {
		Graphics2D g2d = buffer.createGraphics();
		
		// get desktop rendering hints and replicate
		Map hints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (hints != null) {
			g2d.addRenderingHints(hints);
		}

		int n = model.transitions.length;

		// Calculate drawing bounds
		int width = getWidth();
		int height = getHeight();

		// farRight is 1.1 times the largest bounded enabled end, never below 5; ends 4 and 20 give
		// 22.
		double farRight = 5;
		for (int i = 0; i < n; ++i) {
			Limit endEnabled = model.transitions[i].getEndEnabled();

			if (!endEnabled.isUnbounded() && farRight < 1.1 * endEnabled.getDoubleValue()) {
				farRight = 1.1 * endEnabled.getDoubleValue();
			}
		}

		Rectangle visibleRect = new Rectangle();
		computeVisibleRect(visibleRect);

		// Calculate rectangle width
		double rectangleWidth = (visibleRect.width - 5) / farRight;
		// Visible width 665 with farRight 22 gives 660 / 22 = 30 pixels per unit. unit, the time
		// step between ticks, is then 665 / 30 = 22 units divided by 5, giving 4, with a minimum
		// of 1.
		pixelsPerUnit = new BigDecimal(rectangleWidth);
		int unit = (int) (visibleRect.width / rectangleWidth) / 5;
		if (unit == 0)
			unit = 1;

		// Fill canvas with white
		g2d.setColor(Color.white);
		Rectangle2D.Double area = new Rectangle2D.Double(0, 0, buffer.getWidth(), buffer.getHeight());
		g2d.fill(area);

		// Draw pattern of player colors.
		int selectedIndex = model.selectedIndex;
		for (int i = 0; i < n; i++) {
			ConcreteTransition t = model.transitions[i];
			Color c = colorOf(t);

			// The enabled range is filled in the status or player color, darker unless
			// highlighted, then the selectable range is painted over it, brighter when
			// highlighted.
			double left = limitToPixels(t.getStartEnabled());
			double right = limitToPixelsOr(t.getEndEnabled(), getWidth());
			boolean highlit = highlighted[i];

			Rectangle2D.Double r = new Rectangle2D.Double(left, rowHeight * (i + 1), (right - left), rowHeight);

			g2d.setColor(highlit ? c : c.darker());
			g2d.fill(r);
			g2d.setColor(gridColor);
			g2d.draw(r);

			if (t.isSelectable()) {
				left = limitToPixels(t.getStartSelect());
				right = limitToPixelsOr(t.getEndSelect(), getWidth());

				Rectangle2D.Double selectableRect = new Rectangle2D.Double(left, rowHeight * (i + 1), (right - left), rowHeight);

				if (highlit) {
					g2d.setColor(c.brighter());
				} else {
					g2d.setColor(c);
				}
				g2d.fill(selectableRect);
			}
		}

		// Draw grid.
		g2d.setColor(gridColor);

		for (int i = 0; i < n; i++)
			g2d.draw(new Line2D.Double(0, rowHeight * (i + 2), getWidth(), rowHeight * (i + 2)));

		// The selected row is overlaid across the full width with a translucent tint, which
		// differs for selectable and unselectable transitions.
		if (selectedIndex >= 0 && selectedIndex < n) {
			g2d.setColor(model.transitions[selectedIndex].isSelectable() ? selectableColor : unselectableColor);
			g2d.fill(new Rectangle2D.Double(0, rowHeight * (selectedIndex + 1), getWidth(), rowHeight));
		}

		g2d.setColor(gridColor);

		// A bounded boundary becomes a vertical line through all transition rows.
		if (!model.boundary.isUnbounded()) {
			double px = limitToPixels(model.boundary);
			g2d.draw(new Line2D.Double(px, rowHeight, px, rowHeight * (n + 1)));
		}

		for (int i = 0; i < n; i++) {
			ConcreteTransition t = model.transitions[i];

			if (!t.isSelectable())
				continue;

			// Markers are 6-pixel circles centred on each limit, hollow for strict limits and
			// filled otherwise; an unbounded end gets none.
			double p = limitToPixels(t.getStartSelect());
			Arc2D.Double a = new Arc2D.Double(p - 3, rowHeight * (i + 1) + 4, 6, 6, 0, 360, Arc2D.OPEN);
			drawSelectionMarker(a, t.getStartSelect().isStrict(), g2d);

			if (!t.getEndSelect().isUnbounded()) {
				p = limitToPixels(t.getEndSelect());
				a = new Arc2D.Double(p - 3, rowHeight * (i + 1) + 4, 6, 6, 0, 360, Arc2D.OPEN);
				drawSelectionMarker(a, t.getEndSelect().isStrict(), g2d);
			}
		}

		// Draw cursor.
		g2d.setColor(cursorColor);
		// No 5-pixel shift is added here, because the whole image is copied 5 pixels right.
		g2d.draw(new Line2D.Double(model.delay.doubleValue() * pixelsPerUnit.doubleValue(), 0, model.delay.doubleValue()
				* pixelsPerUnit.doubleValue(), height));

		g2d.setColor(Color.black);
		g2d.draw(new Line2D.Double(0, rowHeight, getWidth(), rowHeight));
		// The pixel spacing between ticks. Each label is i * unit time units, cut to 4 characters,
		// so 100.0 shows as "100.".
		double pixelsPerTick = rectangleWidth * unit;
		// Covers the panel width plus one tick; width 665 with ticks 120 pixels apart gives 6.
		int p = (int) (getWidth() / pixelsPerTick + 1.0);
		for (int i = 0; i < p; i++) {

			g2d.draw(new Line2D.Double(pixelsPerTick * i, rowHeight - 4, pixelsPerTick * i, rowHeight));

			String s = Double.toString(i * pixelsPerTick / this.pixelsPerUnit.doubleValue());
			g2d.drawString(s.substring(0, Math.min(4, s.length())), (int) (pixelsPerTick * i + 2), rowHeight - 2);
		}

		g2d.dispose();
		// Cleared only after a full render, so later paints just copy the image.
		needsRedraw = false;
	}

	private static void drawSelectionMarker(Arc2D.Double a, boolean strict, Graphics2D g) {
		if (strict) {
			g.setColor(Color.white);
			g.fill(a);
			g.setColor(gridColor);
			g.draw(a);
		} else {
			g.setColor(gridColor);
			g.fill(a);
		}
	}

	public final int transitionAt(int y) {
		// With rows starting one rowHeight down, y 0 to 14 gives -1; indices past the last
		// transition also return -1.
		int index = (y / rowHeight) - 1;
		if (index < model.transitions.length) {
			return index;
		} else {
			return -1;
		}
	}

	private void updatePreferredSize() {
		// Height fits the ruler plus one row per transition, at a fixed width of 640; revalidate
		// lets the enclosing viewport pick up the new size.
		Dimension dim = new Dimension(640, rowHeight * (model.transitions.length + 1));
		this.setPreferredSize(dim);

		this.revalidate();
	}

	// Implementation of SimulatorListener

	@Override
	public final void refresh() {
		// Sent after a delay change, so the next paint renders again and scrolls the cursor into
		// view.
		scrollToDelay = true;
		needsRedraw = true;
		updatePreferredSize();
		this.repaint();
	}

	@Override
	public final void traceChanged(TimelineModel m) {
		// Resized before repainting because rendering and the mouse handler index highlighted per
		// transition.
		highlighted = new boolean[m.transitions.length];
		needsRedraw = true;
		updatePreferredSize();
		this.repaint();
	}

	@Override
	public final void boundaryChanged() {
		// Only the preferred size is updated; the boundary line changes at the next render that
		// finds needsRedraw set.
		updatePreferredSize();
	}

	@Override
	public final void selectionChanged() {
		needsRedraw = true;
		this.repaint();
	}

}
