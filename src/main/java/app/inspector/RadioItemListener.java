/*
 * Stores the chosen radio item's key, taken from its action command, under the group option's key,
 * then notifies the owning menu's listeners.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioItemListener implements ActionListener
{
    private RadioMenuOption owner;
    RadioItemListener (RadioMenuOption option)
    {
        owner = option;
    }
    
    public final void actionPerformed (ActionEvent event)
    {
        String opt = event.getActionCommand();
        owner.owner.setOption(owner.key, opt);
        owner.owner.fireChange(new SelectionChangeEvent(owner.owner));
    }        

}
