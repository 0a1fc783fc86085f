/*
 * Walks the points of an edge's drawn path: the source, each intermediate node in order, then the
 * target. Both end points are pulled inward along their segment, by 6 units next to a branch point
 * and 13 units otherwise. start must run before hasNext and next. Each call to next returns the
 * current point and prepares the following one, and hasNext turns false after the target has been
 * returned, or at once when there is neither a node nor a target.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

import java.awt.geom.Point2D;

public final class EdgePointIterator implements Constants
{
  private Edge edge;
  private Node nextNode;
  private Point2D currentPoint;
  private boolean endReached;

  private void advanceToward(Point2D toward, int amount)
  {
    double dx = toward.getX() - currentPoint.getX();
    double dy = toward.getY() - currentPoint.getY();
    double len = Math.sqrt(dx * dx + dy * dy);

    // A zero-length segment leaves the point where it is.
    if (len > 0)
    {
      double r = amount / len;

      // Example: from (0,0) toward (0,26) by 13 gives len 26 and r 0.5, so the new point is
      // (0,13).
      currentPoint = new Point2D.Double(currentPoint.getX() + r * dx,
          currentPoint.getY() + r * dy);
    }
  }

  private void advanceFrom(Point2D toward, AbstractLocation from)
  {
    if (from instanceof BranchPoint)
    {
      advanceToward(toward, 6);
    }
    else
    {
      advanceToward(toward, 13);
    }
  }

  public final void start(Edge e)
  {
    AbstractLocation source = e.getSource();
    AbstractLocation target = e.getTarget();

    edge = e;
    currentPoint = new Point2D.Float(source.getX(), source.getY());
    nextNode = e.getFirst();

    // The first segment runs to the first intermediate node when there is one, and otherwise
    // straight to the target; with neither, currentPoint becomes null and the iterator is empty.
    if (nextNode != null)
    {
      advanceFrom(new Point2D.Float(nextNode.getX(), nextNode.getY()), source);
    }
    else if (target != null)
    {
      advanceFrom(new Point2D.Float(target.getX(), target.getY()), source);
    }
    else
    {
      currentPoint = null;
    }
    endReached = false;
  }

  public final boolean hasNext()
  {
    return (currentPoint != null);
  }

  public final Point2D next()
  {
    Point2D result = currentPoint;

    if (nextNode != null)
    {
      currentPoint = new Point2D.Float(nextNode.getX(), nextNode.getY());
      nextNode = nextNode.getNext();
    }
    else if (!endReached)
    {
      // endReached lets the target branch run only once; the call after it ends the iteration.
      endReached = true;

      AbstractLocation target = edge.getTarget();

      if (target != null)
      {
        currentPoint = new Point2D.Float(target.getX(), target.getY());
        // The target is pulled back toward result, the last point returned, which is the start of
        // the final segment.
        advanceFrom(result, target);
      }
      else
      {
        currentPoint = null;
      }
    }
    else
    {
      currentPoint = null;
    }

    return result;
  }
}
