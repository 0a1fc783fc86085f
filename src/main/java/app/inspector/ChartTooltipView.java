/*
 * Supplies tooltip text for a diagram view. It returns an empty string when the mouse is over a
 * diagram element and null elsewhere.
 */
package app.inspector;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class ChartTooltipView extends LscDiagramView {
	/**
	 * This point is overwritten by every call, which fills it with the mouse position in chart
	 * coordinates.
	 */
	private Point2D mousePoint = new Point2D.Double();
	
	ChartTooltipView(ScenarioDisplayPanel panel, Map renderers) {
		super(renderers); 
	}

	public final String getToolTipText(MouseEvent event) {
		try {
			// Mapping the event point back through the inverse view transform makes the hit test
			// work at any zoom or pan. A transform that can't be inverted yields null.
			getViewTransform().inverseTransform(event.getPoint(), mousePoint);
			int n = findElementAt(mousePoint.getX(), mousePoint.getY());
			if (n != -1)
				return "";
		} catch (NoninvertibleTransformException nie) {}
		return null;
	}
	
}
