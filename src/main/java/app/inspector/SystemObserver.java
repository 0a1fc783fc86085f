/*
 * Forwards every notification from any Observable it is registered with to
 * Simulator.onSystemChanged for the one simulator given at construction. The observable and
 * argument are ignored.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.util.Observable;
import java.util.Observer;

public final class SystemObserver implements Observer
{
	private Simulator simulator;
	
	public SystemObserver(final Simulator s)
	{
		this.simulator = s;
	}

	@Override
	public final void update(final Observable observable, final Object arg)
	{
		Simulator.onSystemChanged(simulator);
	}
}
