/*
 * On each action event, sets the verification's progress component to the verification's current
 * value, so progress is polled rather than pushed.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verification;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ProgressTimerListener implements ActionListener {

	private Verification verification;
	
	public ProgressTimerListener(Verification v) {
		verification = v;
	}

	public final void actionPerformed(ActionEvent e) {
		Verification.getProgress(verification).setValue(Verification.getCurrent(verification));
	}

}
