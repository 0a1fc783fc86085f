/*
 * Paints a fixed-size series icon: a white background, then the marker centred and the dashed line
 * across the middle, each chosen by code through the shared MarkerChars. With both codes zero the
 * whole icon is filled in its colour. An optional black border is drawn last.
 */
package app.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.util.Map;

import javax.swing.Icon;

public final class SymbolIcon implements Icon {

	private Color color;
	private char shapeCode;
	private char lineCode;
	private int width;
	private int height;
	private boolean bordered;
	private MarkerChars symbols;

	public SymbolIcon(MarkerChars markerChars, Color color, char shape,
			char line, int width, int height, boolean border) {
		symbols = markerChars;
		this.color = color;
		shapeCode = shape;
		lineCode = line;
		this.width = width;
		this.height = height;
		bordered = border;
	}

	public final int getIconHeight() {
		return height;
	}

	public final int getIconWidth() {
		return width;
	}

	public final void paintIcon(Component c, Graphics graphics, int x, int y) {
		Graphics2D g = (Graphics2D) graphics;
		// Desktop font hints are added only when the toolkit provides them.
		Map desktopHints = (Map) Toolkit.getDefaultToolkit()
				.getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null)
			g.addRenderingHints(desktopHints);
		g.setColor(Color.white);
		g.fillRect(x, y, width, height);
		g.setColor(color);
		// Integer halves centre the marker, so a 12 by 11 icon at 0,0 puts it at 6,5.
		symbols.drawShape(g, x + width / 2, y + height / 2, shapeCode);
		if (lineCode != 0) {
			Line2D.Double line = new Line2D.Double(x, y + height / 2, x + width
					- 1, y + height / 2);
			symbols.drawStrokedShape(g, lineCode, line);
		}
		if (shapeCode == 0 && lineCode == 0)
			g.fillRect(x, y, width, height);
		if (bordered) {
			g.setColor(Color.black);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
