/*
 * Boolean menu option shown as a check box item that is built on first request; a value of "1"
 * checks it, and any other non-null value unchecks it.
 */
package app.inspector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

final class CheckMenuOption extends AbstractMenuOption
{
    final OptionsMenu owner;
    
    public CheckMenuOption (OptionsMenu owner, String key, String title, String value)
    {
        super(owner, key, title, value);
        this.owner = owner;
    }

    public final JMenuItem getMenuItem()
    {
        if (menuItem == null)
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
            // The action command carries the option key, which CheckItemListener passes to
            // setOption.
            item.setActionCommand(key);
            item.addActionListener(new CheckItemListener(this));
            setMenuItem(item);
        }
        return menuItem;
    }    
    
    protected final void refreshView()
    {
        if (menuItem == null) return;
        if (value == null) return;
        
        menuItem.setSelected(value.equals("1"));
    }
    
}
