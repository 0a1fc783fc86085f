package app.inspector;

import com.talvitec.gui.verifier.Verification;

/**
 * Closes the progress dialog when run, which ends the verifier's wait in showDialog.
 */
public final class FinishTask implements Runnable {
	private Verification verification;

	public FinishTask(Verification verification) {
		this.verification = verification;
	}

	/**
	 * Progress values are left as they are; only the dialog is closed.
	 */
	public final void run() {
		verification.closeDialog();
	}
}
