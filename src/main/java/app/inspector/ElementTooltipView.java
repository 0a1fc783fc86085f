/*
 * Supplies hover tooltips for the element view by mapping the mouse position back through the
 * inverse view transform into model coordinates. The view then hit-tests that point to an element
 * index, and the owner panel's tooltip generator builds the text from that element and its visit
 * tooltip.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class ElementTooltipView 
   extends SimulationTracePanel
{
  /**
   * This point is reused for every conversion, so no new point is allocated per mouse event.
   */
  private Point2D point = new Point2D.Double();
  private ElementDetailPanel owner;

  ElementTooltipView(ElementDetailPanel owner, Map highlighters)
  {
    super(highlighters);
    this.owner = owner;
  }

  public final String getToolTipText (MouseEvent mouseEvent)
  {
    try
    {
      getViewTransform().inverseTransform (
        mouseEvent.getPoint (), 
        this.point);

      int i = this.indexAt (this.point.getX (), this.point.getY ());

      // An index of -1 means no element is under the pointer, and returning null makes Swing show
      // no tooltip.
      if (i == -1)
        return null;
      else
        return this.owner.tooltipGenerator.buildTooltip ((Element) getElement (i), 
          this.getVisitTooltip (i));
    }
    catch (NoninvertibleTransformException e)
    {
    }

    return null;
  }
}
