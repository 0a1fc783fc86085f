/*
 * Draws point markers, dash styles and grid lines for plot series, and builds icons and list
 * renderers that preview them. Markers are paths built once around the origin at size 6, then
 * translated and scaled to the requested size when drawn. A character code picks the marker or
 * stroke, and an unknown code draws nothing. Icon renderers are built on first request and cached.
 */
package app.inspector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

// Shapes, dashes and icons for series

public final class MarkerChars {
	private Shape diamond;
	private Shape triangleUp;
	private Shape triangleDown;
	private Shape triangleLeft;
	private Shape triangleRight;
	private Shape circle;
	private Shape square;
	private Shape dot;

	/**
	 * One transform is reset and reused by every drawShape call instead of being allocated per
	 * point.
	 */
	private AffineTransform transform = new AffineTransform();
	/** The shapes below are built for size 6 and drawn scaled to the requested size. */
	private double scale;

	/**
	 * shapeIndices has one more entry than shapeCodes because index 0 is the blank, no-marker icon
	 * and index i shows shapeCodes[i - 1].
	 */
	public static final char[] shapeCodes = { 'p', 'd', 't', 'u', 'v', 'w',
			'c', 'r' };

	public static final Integer[] shapeIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * As with shapes, index 0 of lineIndices is the blank icon and index i uses lineCodes[i - 1].
	 */
	public static final char[] lineCodes = { 'l', 'k', 'm', 'n' };

	public static final Integer[] lineIndices = { 0, 1, 2, 3, 4 };

	/**
	 * Each dash array alternates drawn and skipped lengths in pixels, so { 5f,
	 * 3f } draws 5 and skips 3.
	 */
	private Stroke solidStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1);
	/**
	 * A phase of 2 starts the pattern two pixels into the first dash.
	 */
	private Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1,
			new float[] { 5f, 3f }, 2.0f);
	private Stroke dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1,
			new float[] { 1f, 3f }, 0.0f);
	private Stroke dashDotStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1,
			new float[] { 5f, 3f, 1f, 3f }, 2.0f);
	private Stroke gridStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1,
			new float[] { 1f, 2f }, 0.0f);

	private SymbolCellRenderer shapeIcons = null;
	private SymbolCellRenderer lineIcons = null;

	public final void drawShape(Graphics2D g, double x, double y, char shape) {
		Shape s = null;
		// Any other code, including the zero char used for blank icons, leaves s null, so nothing
		// is drawn.
		switch (shape) {
		case 'r':
			s = square;
			break;
		case 'd':
			s = diamond;
			break;
		case 't':
			s = triangleUp;
			break;
		case 'u':
			s = triangleDown;
			break;
		case 'v':
			s = triangleLeft;
			break;
		case 'w':
			s = triangleRight;
			break;
		case 'p':
			s = dot;
			break;
		case 'c':
			s = circle;
			break;
		}
		if (s != null) {
			// The shapes are built around the origin, so a translation centres them on the point.
			transform.setToTranslation(x, y);
			// Scaling after translating scales about the point, so a size of 12 gives scale 2 and
			// a 12-pixel square.
			transform.scale(scale, scale);
			g.draw(transform.createTransformedShape(s));
		}
	}

	public final void drawStrokedShape(Graphics2D g, char line, Shape s) {
		Stroke prevStroke;
		Stroke stroke = null;
		switch (line) {
		case 'l':
			stroke = solidStroke;
			break;
		case 'k':
			stroke = dashedStroke;
			break;
		case 'm':
			stroke = dottedStroke;
			break;
		case 'n':
			stroke = dashDotStroke;
			break;
		}
		if (stroke != null) {
			// The previous stroke is restored so later drawing on the same graphics is unaffected.
			prevStroke = g.getStroke();
			g.setStroke(stroke);
			g.draw(s);
			g.setStroke(prevStroke);
		}
	}

	public final void drawGridShape(Graphics2D g, Shape s) {
		Stroke prevStroke = g.getStroke();
		g.setStroke(gridStroke);
		g.draw(s);
		g.setStroke(prevStroke);
	}

	public final Icon createIcon(Color color, char shape, char line, int width,
			int height, boolean border) {
		return new SymbolIcon(this, color, shape, line, width, height, border);
	}

	public MarkerChars(double size) {
		scale = size / 6.0;
		// Composite shapes for data points
		double c1 = 3.0 * Math.sqrt(3.0) / 2.0;
		// The triangles' vertices lie on a circle of radius 3: c1 = 3·sqrt(3)/2 ≈ 2.598 is the
		// half base, and the base sits 1.5 from the centre.
		Path2D.Double triU = new Path2D.Double();
		triU.moveTo(0.0, -3.0);
		triU.lineTo(c1, 1.5);
		triU.lineTo(-c1, 1.5);
		triU.closePath();
		triangleUp = triU;
		Path2D.Double triD = new Path2D.Double();
		triD.moveTo(0.0, 3.0);
		triD.lineTo(-c1, -1.5);
		triD.lineTo(c1, -1.5);
		triD.closePath();
		triangleDown = triD;
		Path2D.Double triL = new Path2D.Double();
		triL.moveTo(-3.0, 0.0);
		triL.lineTo(1.5, -c1);
		triL.lineTo(1.5, c1);
		triL.closePath();
		triangleLeft = triL;
		Path2D.Double triR = new Path2D.Double();
		triR.moveTo(3.0, 0.0);
		triR.lineTo(-1.5, c1);
		triR.lineTo(-1.5, -c1);
		triR.closePath();
		triangleRight = triR;
		Path2D.Double dia = new Path2D.Double();
		dia.moveTo(0.0, -3.0);
		dia.lineTo(3.0, 0.0);
		dia.lineTo(0.0, 3.0);
		dia.lineTo(-3.0, 0.0);
		dia.closePath();
		diamond = dia;
		square = new Rectangle2D.Double(-3.0, -3.0, 6.0, 6.0);
		// The dot is a 2-pixel square at size 6, a third the width of the other markers.
		dot = new Rectangle2D.Double(-1.0, -1.0, 2.0, 2.0);
		circle = new Ellipse2D.Double(-3.0, -3.0, 6.0, 6.0);
	}

	public final SymbolCellRenderer getShapeIcons() {
		if (shapeIcons == null) {
			// Slot 0 is a white blank icon; slot i shows shapeCodes[i - 1] in black.
			Icon[] icons = new Icon[shapeCodes.length + 1];
			icons[0] = createIcon(Color.WHITE, (char) 0, (char) 0, 12, 11,
					false);
			for (int i = 1; i < icons.length; ++i)
				icons[i] = createIcon(Color.BLACK, shapeCodes[i - 1],
						(char) 0, 12, 11, false);
			shapeIcons = new SymbolCellRenderer(this, icons);
			shapeIcons.setPreferredSize(new Dimension(16, 17));
		}
		return shapeIcons;
	}

	public final SymbolCellRenderer getLineIcons() {
		if (lineIcons == null) {
			// Line icons are 24 pixels wide against 12 for shape icons; slot 0 is again blank.
			Icon[] icons = new Icon[lineCodes.length + 1];
			icons[0] = createIcon(Color.WHITE, (char) 0, (char) 0, 24, 11,
					false);
			for (int i = 1; i < icons.length; ++i)
				icons[i] = createIcon(Color.BLACK, (char) 0,
						lineCodes[i - 1], 24, 11, false);
			lineIcons = new SymbolCellRenderer(this, icons);
			lineIcons.setPreferredSize(new Dimension(24, 17));
		}
		return lineIcons;

	}

}
