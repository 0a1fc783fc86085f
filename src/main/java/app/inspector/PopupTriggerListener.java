/*
 * Opens the combo box's context menu at the mouse position when the platform's popup-trigger
 * gesture occurs.
 */
package app.inspector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {
	
	private PropertyComboBox combo;

	PopupTriggerListener(PropertyComboBox combo) { this.combo = combo; }
	
	public final void mouseReleased(MouseEvent event) {
		showPopupIfTriggered(event);
	}

	public final void mousePressed(MouseEvent event) {
		showPopupIfTriggered(event);
	}
	
	/**
	 * Both press and release are checked because platforms differ in which of the two reports the
	 * trigger.
	 */
	private void showPopupIfTriggered(MouseEvent e) {
		if (e.isPopupTrigger()) {
			combo.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
