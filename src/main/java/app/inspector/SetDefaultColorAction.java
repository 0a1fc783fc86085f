/*
 * Popup menu action that clears the "color" property of the menu's element by running a
 * SetPropertyCommand with a null value through the element's document.
 */
package app.inspector;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SetDefaultColorAction extends AbstractAction
{
	private PopupMenuBase menu;
	
	public SetDefaultColorAction(PopupMenuBase menu)
	{
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		menu.element.getDocument().execute(new SetPropertyCommand(menu.element, "color", null));
	}
}
