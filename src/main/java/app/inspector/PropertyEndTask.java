package app.inspector;

import com.talvitec.gui.verifier.Verification;

/**
 * Ends the status presentation of a checked property only when run.
 */
public final class PropertyEndTask implements Runnable {
	private Verification verification;
	private PlotItem property;
	private char result;

	public PropertyEndTask(Verification verification, PlotItem property, char result) {
		this.verification = verification;
		this.property = property;
		this.result = result;
	}

	public final void run() {
		// Uses the values captured at construction, so later changes to the caller's variables do
		// not affect this call.
		Verification.finishProperty(verification, property, result);
	}
}
