/*
 * Observer that rebuilds the owning pane's chart on every notification, whatever the source or the
 * argument.
 */
package app.inspector;

import java.util.Observable;
import java.util.Observer;

final class MscUpdateObserver implements Observer {
	private MscScrollPane owner;
	
	MscUpdateObserver(MscScrollPane owner) {
		this.owner = owner;
	}

	public final void update(Observable o, Object arg) {
		owner.rebuildChart();
	}
}
