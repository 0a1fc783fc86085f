/*
 * Writes the combo box's current selection back to the model whenever the box loses keyboard
 * focus.
 */
package app.inspector;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class CommitOnFocusLost extends FocusAdapter {
	
	private PropertyComboBox combo;

	CommitOnFocusLost(PropertyComboBox combo) { this.combo = combo; }
	public final void focusLost(FocusEvent e) {
		combo.commit();
	}
	
	
}
