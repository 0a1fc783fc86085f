/*
 * Holds a variable's name and a map from each value it has taken to how many times it took that
 * value.
 */
package app.inspector;

import java.util.HashMap;

public final class VariableCounter
{
	public final String name;
	public HashMap valueCounts;
	
	public VariableCounter(final CoverageTracker tracker, final String name)
	{
		valueCounts = new HashMap();
		this.name = name;
	}
}
