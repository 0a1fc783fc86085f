package app.inspector;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class FirstExclusionListener implements ItemListener
{
	private LocationEditor editor;

	public FirstExclusionListener(LocationEditor locationEditor) {

		this.editor = locationEditor;
	}

	public final void itemStateChanged(ItemEvent itemEvent) {

		// Keeps the two boxes mutually exclusive: checking the first clears the second, and
		// unchecking changes nothing.
		if (LocationEditor.getFirstExclusiveBox(this.editor).isSelected())
			LocationEditor.getSecondExclusiveBox(this.editor).setSelected(false);
	}
}
