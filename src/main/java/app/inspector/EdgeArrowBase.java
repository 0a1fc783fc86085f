/*
 * Places an edge's arrow at a fixed distance from a source element, along the straight line toward
 * a target element. Subclasses choose which elements count as source and target. getArrowX and
 * getArrowY repeat the same computation, and each returns one coordinate. addListeners and
 * removeListeners attach and detach the same three listener objects on the edge, its nail and the
 * x and y properties of both endpoints, so a removal only undoes an addition when both are given
 * the same template element.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

public abstract class EdgeArrowBase extends ElementDecorator
{
  /**
   * One instance of each listener per decorator, reused on every registration, so removeListeners
   * hands back exactly the objects addListeners registered.
   */
  private EventListener edgeListener = new ArrowEdgeListener(this);
  private EventListener nailListener = new ArrowNailListener(this);
  private EventListener locationListener = new ArrowLocationListener(this);

  public EdgeArrowBase(int z)
  {
    super(z);
  }

  protected abstract Element getSourceElement(Edge e);

  protected abstract Element getTargetElement(Edge e);

  @Override
  public final int getArrowX(Element element)
  {
    Edge edge = (Edge) element;
    Element dst = getTargetElement(edge);
    Element src = getSourceElement(edge);
    // Distance of the arrow from the source: 18 units, or 11 when the source is a branch point.
    int rad = 18;

    if (src instanceof BranchPoint)
    {
      rad = 11;
    }
    int sx = src.getX();
    int sy = src.getY();
    int dx = dst.getX();
    int dy = dst.getY();
    double vx = dx - sx;
    double vy = dy - sy;
    // Example: source (0,0) and target (30,40) give len 50 and s = 18/50 = 0.36, so the arrow
    // lands at (10.8, 14.4), truncated to (10, 14).
    double len = Math.sqrt(vx * vx + vy * vy);

    // When source and target coincide the direction is undefined, so the arrow sits on the source
    // instead of dividing by zero.
    if (len > 0.0)
    {
      double s = (double) rad / len;

      return (int) (sx + s * vx);
    }
    else
    {
      return sx;
    }
  }

  /**
   * Same computation as getArrowX, returning the y coordinate instead.
   */
  @Override
  public final int getArrowY(Element element)
  {
    Edge edge = (Edge) element;
    Element dst = getTargetElement(edge);
    Element src = getSourceElement(edge);
    int rad = 18;

    if (src instanceof BranchPoint)
    {
      rad = 11;
    }
    int sx = src.getX();
    int sy = src.getY();
    int dx = dst.getX();
    int dy = dst.getY();
    double vx = dx - sx;
    double vy = dy - sy;
    double len = Math.sqrt(vx * vx + vy * vy);

    if (len > 0.0)
    {
      double s = (double) rad / len;

      return (int) (sy + s * vy);
    }
    else
    {
      return sy;
    }
  }

  @Override
  public final void attachNails(AbstractTemplate diagram)
  {
    diagram.acceptSafe(new ArrowNailAttachVisitor(this));
  }

  @Override
  public final void refreshNails(AbstractTemplate diagram)
  {
    diagram.acceptSafe(new ArrowNailRefreshVisitor(this));
  }

  @Override
  public final void addListeners(Element template)
  {
    // The template holds the source under #location and the target under #branchpoint, and the
    // nail is read from the edge, so all four values must be present before this runs.
    Element src = (Element) template.getPropertyValue("#location");
    Element dst = (Element) template.getPropertyValue("#branchpoint");
    Element edge = (Element) template.getPropertyValue("#edge");
    Element nail = (Element) edge.getPropertyValue("#nail");

    // The nail listener hears both the nail node and its x and y properties, and the location
    // listener hears moves of either endpoint.
    edge.addListener(edgeListener);
    nail.addListener(nailListener);
    nail.getProperty("x").addListener(nailListener);
    nail.getProperty("y").addListener(nailListener);
    src.getProperty("x").addListener(locationListener);
    src.getProperty("y").addListener(locationListener);
    dst.getProperty("x").addListener(locationListener);
    dst.getProperty("y").addListener(locationListener);
  }

  @Override
  public final void removeListeners(Element template)
  {
    // Must look up the same four elements as addListeners so that each removal matches an earlier
    // registration.
    Element src = (Element) template.getPropertyValue("#location");
    Element dst = (Element) template.getPropertyValue("#branchpoint");
    Element edge = (Element) template.getPropertyValue("#edge");
    Element nail = (Element) edge.getPropertyValue("#nail");

    edge.removeListener(edgeListener);
    nail.removeListener(nailListener);
    nail.getProperty("x").removeListener(nailListener);
    nail.getProperty("y").removeListener(nailListener);
    src.getProperty("x").removeListener(locationListener);
    src.getProperty("y").removeListener(locationListener);
    dst.getProperty("x").removeListener(locationListener);
    dst.getProperty("y").removeListener(locationListener);
  }
}
