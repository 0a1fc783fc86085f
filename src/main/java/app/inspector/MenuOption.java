/*
 * Base menu option holding a key, display text and an optional Swing menu item; the text comes
 * from the options bundle under the title, or is the title itself when no entry exists.
 */
package app.inspector;

import java.util.MissingResourceException;

import javax.swing.JMenuItem;

class MenuOption
{

    protected String key;
    protected String text;
    protected JMenuItem menuItem;

    public MenuOption (OptionsMenu owner, String key, String title)
    {
        this.key = key;
        try
        {
            text = OptionsMenu.bundle.getString(title);
        }
        catch (MissingResourceException e)
        {
            text = title;
        }
    }

    public String toString()
    {
        return text;
    }
    
    public String getKey()
    {
        return key;
    }

    public void setMenuItem (JMenuItem menuItem)
    {
        this.menuItem = menuItem;
    }
    
    public JMenuItem getMenuItem()
    {    
        // Null until setMenuItem is called; subclasses override this to build the item on first
        // use.
        return menuItem;
    }

}
