/*
 * Menu option that carries a string value and keeps its Swing menu item in step with it: both
 * setValue and setMenuItem call the subclass's refreshView, so the view matches whichever of the
 * two arrives last.
 */
package app.inspector;

import javax.swing.JMenuItem;

abstract class AbstractMenuOption extends MenuOption
{

    protected String value;

    public AbstractMenuOption (OptionsMenu owner, String key, String text, String value)
    {
        super(owner, key, text);
        this.value = value;
    }

    public String toString()
    {
        return text;
    }
    
    public final String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public final void setValue(String newValue)
    {
        value = newValue;
        refreshView();
    }
    
    public final void setMenuItem (JMenuItem item)
    {
        super.setMenuItem(item);
        refreshView();
    }
    
    /**
     * Can be called before any menu item exists, so implementations must cope with menuItem being
     * null.
     */
    protected abstract void refreshView();
    
    protected void setValueFrom (AbstractMenuOption source)
    {
        setValue(source.getValue());
    }

}
