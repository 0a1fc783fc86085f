/*
 * Base for a labelled input: it keeps the key and builds a right-aligned label whose text is
 * looked up in the options bundle, falling back to the given name when the bundle has no entry.
 */
package app.inspector;

import java.util.MissingResourceException;

import javax.swing.JLabel;

abstract class FormField
{
    private String key;
    
    protected JLabel label;

    public FormField (OptionsMenu owner, String key, String name)
    {
        this.key = key;
        try
        {
            name = OptionsMenu.bundle.getString(name);
        }
        catch (MissingResourceException e)
        {
        }
        label = new JLabel(name);
        label.setHorizontalAlignment(JLabel.RIGHT);
    }
    
    public final String getKey()
    {
        return key;
    }

    public final JLabel getLabel()
    {
        return label;
    }

    public abstract Object getValue();
    
    public abstract void setValueFrom (FormField field);
}
