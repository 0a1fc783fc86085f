/*
 * Pairs a system location with the number of times the tracked trace has entered it, starting from
 * zero.
 */
package app.inspector;

import com.talvitec.model.system.SystemLocation;

public final class LocationVisitCounter
{
	public final SystemLocation location;
	
	public int count;
	
	public LocationVisitCounter(final CoverageTracker tracker, SystemLocation location)
	{
		this.count = 0;
		this.location = location;
	}
}
