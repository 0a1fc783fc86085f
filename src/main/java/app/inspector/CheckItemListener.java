/*
 * Turns a click on a check box menu item into an option update, storing "1" or "0" under the
 * item's action command, then notifies the owning menu's listeners.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class CheckItemListener implements ActionListener
{
    private CheckMenuOption owner;
    CheckItemListener (CheckMenuOption owner)
    {
        this.owner = owner;
    }
    
    public final void actionPerformed (ActionEvent e)
    {
        boolean value = ((JCheckBoxMenuItem)e.getSource()).getState();
        owner.owner.setOption(e.getActionCommand(), value ? "1" : "0");
        owner.owner.fireChange(new SelectionChangeEvent(owner.owner));
    }

}
