/*
 * Supplies tooltips for a trace panel. The mouse point is mapped back through the panel's view
 * transform into drawing coordinates and the element under it is looked up. The owning panel's
 * tooltip generator then builds the text from that element and its visit tooltip.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class GraphToolTipView extends SimulationTracePanel
{
	/**
	 * Reused on each call to hold the converted point, so no new point is allocated per mouse
	 * move.
	 */
	private Point2D transformedPoint = new Point2D.Double();
	private ProcessDisplayPanel owner;
	
	GraphToolTipView(ProcessDisplayPanel owner, final Map renderers)
	{
		super(renderers);
		this.owner = owner;
	}

	@Override
    public final String getToolTipText(final MouseEvent me)
	{
		try
		{
			getTransform().inverseTransform(me.getPoint(), transformedPoint);
			int index;
			// An index of -1 means no element is under the pointer; returning null shows no
			// tooltip.
			if ((index = findElementAt(transformedPoint.getX(), transformedPoint.getY())) == -1) return null;
			return owner.tooltipGenerator.buildTooltip((Element)getElement(index), getVisitTooltip(index));
		}
		catch (NoninvertibleTransformException e)
		{
			return null;
		}
	}
}
