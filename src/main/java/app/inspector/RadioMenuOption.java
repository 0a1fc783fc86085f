/*
 * Choice among several options shown as a submenu of mutually exclusive radio items. The options
 * list must be filled before the first getMenuItem call, because the submenu is built only once
 * and options added later get no item. The value is the key of the selected option.
 */
package app.inspector;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

final class RadioMenuOption extends AbstractMenuOption
{
	 
	ArrayList options = new ArrayList();
	final OptionsMenu owner;
	
	public RadioMenuOption (OptionsMenu owner, String key, String title, String value)
	{
    	super(owner, key, title, value);
    	this.owner = owner;
    }
    
    protected final void refreshView()
    {
        if (menuItem == null || value == null) return;
        
        // select the item whose key matches the current value
        MenuOption selectedOption = null;
        for (Iterator opts = options.iterator(); opts.hasNext();)
        {
            MenuOption option = (MenuOption)opts.next();
            // Precondition: value equals the key of some option.
            if (value.equals(option.getKey()))
            {
                selectedOption = option;
                break;
            }                
        }
        selectedOption.getMenuItem().setSelected(true);
    }    
	
    public final JMenuItem getMenuItem()
    {
        if (menuItem == null)
        {
            JMenu menu = new JMenu(text);
            ButtonGroup group = new ButtonGroup();
            
            for (Iterator opts = options.iterator(); opts.hasNext();)
            {
                MenuOption option = (MenuOption)opts.next();
                
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(option.toString());
                // The action command carries the option's key to RadioItemListener.
                item.setActionCommand(option.getKey());
                menu.add(item);
                group.add(item);
                item.addActionListener(new RadioItemListener(this));
                option.setMenuItem(item);
            }
            // Set last, so that refreshView, which setMenuItem triggers, finds each option's item
            // already in place.
            setMenuItem(menu);
        }
        return menuItem;
    }    
	
}
