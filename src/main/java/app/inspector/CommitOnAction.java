/*
 * Writes the combo box's current selection back to the model each time the box fires an action
 * event.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommitOnAction implements ActionListener {
	
	private PropertyComboBox combo;

	CommitOnAction(PropertyComboBox combo) { this.combo = combo; }

	public final void actionPerformed(ActionEvent event) { combo.commit(); }

}
