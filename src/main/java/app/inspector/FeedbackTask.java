package app.inspector;

import com.talvitec.gui.verifier.Verification;

/**
 * Appends the message of the engine's feedback to the verifier status when run.
 */
public final class FeedbackTask implements Runnable {
	private Verification verification;
	private String result;

	public FeedbackTask(Verification verification, String result) {
		this.verification = verification;
		this.result = result;
	}

	/**
	 * Appends the text stored at construction; each run appends it again.
	 */
	public final void run() {
		verification.verifier.appendStatus(result);
	}
}
