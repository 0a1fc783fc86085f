/*
 * Popup-menu action that sets the color property of the menu's element, running the change as a
 * command through the element's document.
 */
package app.inspector;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SetColorAction extends AbstractAction
{
	private PopupMenuBase menu;
	
	public SetColorAction(PopupMenuBase menu)
	{
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// The action command must be a string Color.decode accepts, such as #FF0000; otherwise it
		// throws NumberFormatException.
		final Color c = Color.decode(e.getActionCommand());
		menu.element.getDocument().execute(new SetPropertyCommand(menu.element, "color", c));
	}
}
