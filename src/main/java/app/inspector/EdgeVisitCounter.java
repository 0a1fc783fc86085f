/*
 * Holds one system edge and how many times the trace has taken it, starting from zero.
 */
package app.inspector;

import com.talvitec.model.system.SystemEdge;

public final class EdgeVisitCounter
{
	public final SystemEdge edge;
	
	public int count;
	
	public EdgeVisitCounter(final CoverageTracker tracker, SystemEdge edge, int count)
	{
		this.edge = edge;
		this.count = 0;
	}
}
