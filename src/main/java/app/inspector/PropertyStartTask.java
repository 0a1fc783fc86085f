/*
 * Runnable that keeps a verification and an index and, when run, starts the property at that
 * index.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verification;

public final class PropertyStartTask implements Runnable {
	
	private int index;
	private Verification verification;
	
	public PropertyStartTask(Verification verification, int index) {
		this.verification = verification;
		this.index = index;
	}
	
	public final void run() {
		Verification.startProperty(verification, index);
	}

}
