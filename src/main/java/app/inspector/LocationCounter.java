/*
 * Visitor that tallies locations by adding one to the panel's shared counter per visited location;
 * the caller zeroes the counter first.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationCounter extends AbstractVisitor
{
  private SimulationTracePanel panel;

  LocationCounter(SimulationTracePanel panel)
  {
    super();

    this.panel = panel;
  }

  public final void visitLocation(Location l)
  {
    panel.counter++;
  }
}
