/*
 * Popup menu action that toggles a flag property of the menu's element; the flag names come as a
 * comma-separated list in the action command.
 */
package app.inspector;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SetPropertyAction extends AbstractAction
{
	private PopupMenuBase menu;
	
	public SetPropertyAction(PopupMenuBase menu)
	{
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		final Document doc = menu.element.getDocument();
		// The first flag is toggled; setting it clears the remaining ones
		final String[] flags = e.getActionCommand().split(",");
		final boolean flag = menu.element.hasFlag(flags[0]);
		if (flag)
		{
			// Clearing touches only the first flag and leaves the others as they are.
			doc.execute(new SetPropertyCommand(menu.element, flags[0], false));
		}
		else
		{
			// For the command "a,b,c" with a unset, this builds commands that set a to true and b
			// and c to null, and runs them in one execute call.
			final Command[] args = new Command[flags.length];
			args[0] = new SetPropertyCommand(menu.element, flags[0], true);
            for (int i = 1; i < flags.length; i++) args[i] = new SetPropertyCommand(menu.element, flags[i], null);
			doc.execute(args);
		}
	}
}
