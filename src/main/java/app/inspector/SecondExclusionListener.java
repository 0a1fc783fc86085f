package app.inspector;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SecondExclusionListener implements ItemListener
{
	private LocationEditor editor;

	public SecondExclusionListener(LocationEditor locationEditor) {

		this.editor = locationEditor;
	}

	public final void itemStateChanged(ItemEvent itemEvent) {

		// Keeps the two boxes mutually exclusive: checking the second clears the first, and
		// unchecking changes nothing.
		if (LocationEditor.getSecondExclusiveBox(this.editor).isSelected())
			LocationEditor.getFirstExclusiveBox(this.editor).setSelected(false);
	}
}
