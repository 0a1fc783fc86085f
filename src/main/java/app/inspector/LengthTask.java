package app.inspector;

import com.talvitec.gui.verifier.Verification;

/**
 * Gives the progress bar the length of the property now being checked; the progress timer then
 * moves it forward.
 */
public final class LengthTask implements Runnable {
	private Verification verification;
	private int length;

	public LengthTask(Verification verification, int length) {
		this.verification = verification;
		this.length = length;
	}

	public final void run() {
		// The maximum is set first, then the value is reset to zero, and indeterminate is cleared
		// last.
		Verification.getProgress(verification).setMaximum(length);
		Verification.getProgress(verification).setValue(0);
		Verification.getProgress(verification).setIndeterminate(false);
	}
}
