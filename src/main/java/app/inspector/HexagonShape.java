package app.inspector;

import java.awt.Polygon;

public final class HexagonShape extends Polygon {
	/**
	 * Vertices run clockwise from (x, y); the side points stick out by full / 2, so full 20 and
	 * half 30 gives a shape from x-10 to x+40.
	 */
	public HexagonShape(int x, int y, int half, int full) {
		super();
		addPoint(x, y);
		addPoint(x + half, y);
		addPoint(x + half + full / 2, y + full / 2);
		addPoint(x + half, y + full);
		addPoint(x, y + full);
		addPoint(x - full / 2, y + full / 2);
	}
}
