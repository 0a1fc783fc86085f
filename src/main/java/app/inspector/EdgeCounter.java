/*
 * Visitor that tallies edges by adding one to the panel's shared counter per visited edge; the
 * caller zeroes the counter before the walk.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeCounter extends AbstractVisitor
{
  private SimulationTracePanel panel;

  EdgeCounter(SimulationTracePanel panel)
  {
    super();

    this.panel = panel;
  }

  @Override
  public final void visitEdge(Edge e)
  {
    panel.counter++;
  }
}
