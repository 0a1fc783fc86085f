/*
 * Mirrors each change of the watched model property into the combo box, selecting the string form
 * of the new value.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class ComboPropertyListener extends AbstractEventListener {

	private PropertyComboBox combo;

	ComboPropertyListener(PropertyComboBox combo) { this.combo = combo; }

	public final void propertyChanged(Property property, String name, Object old, Object value) {
		combo.setSelectedItem(value.toString());
	}

}
