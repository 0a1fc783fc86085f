/*
 * Reacts to a dialog's "value" or "inputValue" property change by marking the verification
 * cancelled, cancelling the inspector's engine, appending a localized status line and passing the
 * verification to reportUsageOf. Other property names are ignored.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class DialogCloseListener implements PropertyChangeListener {

	private Verification verification;

	public DialogCloseListener(Verification v) {
		verification = v;
	}

	public final void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("value")
				|| event.getPropertyName().equals("inputValue")) {
			verification.cancelled = true;
			verification.inspector.getEngine().cancel();
			verification.verifier.appendStatus(Verification.getLocale().getString(
					"v_killing")
					+ '\n');
			Verification.reportUsageOf(verification);
		}
	}

}
