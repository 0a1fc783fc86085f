package app.inspector;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ShowErrorsListener implements ActionListener {
	
	private PropertyComboBox combo;

	ShowErrorsListener(PropertyComboBox combo) { this.combo = combo; }

	public final void actionPerformed(ActionEvent event) {
		ArrayList errors;
		// Reads the "errors" list stored on the property itself. It needs a bound element and a
		// non-null list.
		errors = (ArrayList)combo.element.getProperty(combo.propertyName).getPropertyValue("errors");
		StringBuilder errorString = new StringBuilder();
		// Each error becomes one line of the form "start - end:   detail".
		errorString.append("ParseErrors:\n");
		
		for (int i = 0; i < errors.size(); i++) {
			ModelParseError err = (ModelParseError)errors.get(i);
			errorString
				.append(err.getStart())
				.append(" - ")
				.append(err.getEnd())
				.append(":   ")
				.append(err.getDetail())
				.append("\n");
		}
		
		Main.showInfoMessage(errorString.toString());
	}
}
