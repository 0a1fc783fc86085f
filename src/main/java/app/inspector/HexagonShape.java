package app.inspector;

import java.awt.Polygon;

public final class HexagonShape extends Polygon {
	/**
	 * Vertices run clockwise from (x, y); the side points stick out by height / 2, so height 20 and
	 * width 30 gives a shape from x-10 to x+40.
	 */
	public HexagonShape(int x, int y, int width, int height) {
		super();
		addPoint(x, y);
		addPoint(x + width, y);
		addPoint(x + width + height / 2, y + height / 2);
		addPoint(x + width, y + height);
		addPoint(x, y + height);
		addPoint(x - height / 2, y + height / 2);
	}
}
