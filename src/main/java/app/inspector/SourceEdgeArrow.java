/*
 * Places the arrow on an edge's first segment, from the source toward the first intermediate node,
 * or toward the target when the edge has no intermediate node.
 */
package app.inspector;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class SourceEdgeArrow extends EdgeArrowBase
{
  public SourceEdgeArrow(int z)
  {
    super(4);
  }

  @Override
  protected final Element getSourceElement(Edge e)
  {
    return e.getSource();
  }

  @Override
  protected final Element getTargetElement(Edge e)
  {
    Node dst = e.getFirst();

    if (dst == null)
    {
      return e.getTarget();
    }
    else
    {
      return dst;
    }
  }
}
