/*
 * Menu option that groups several numeric fields into one panel, each row a right-aligned label
 * followed by its field. Fields are kept both in insertion order, which fixes the panel rows and
 * the order of getValue, and in a map by key, which setValueFrom uses to copy values between
 * groups. The group's value is not stored but built from the fields as a space-separated string.
 */
package app.inspector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

final class FieldGroupOption extends AbstractMenuOption
{
    private ArrayList fields = new ArrayList();
    /**
     * A second field with an existing key replaces the first here, while both stay in fields and
     * on the panel.
     */
    private Map fieldMap = new HashMap();
    
	private GridBagLayout layout = new GridBagLayout();
    protected JPanel panel = new JPanel(layout);
    
    private GridBagConstraints fieldConstraints = null;
    private GridBagConstraints labelConstraints = null;
    final OptionsMenu owner;
	
    public FieldGroupOption (OptionsMenu owner, String key, String title)
    {
        super(owner, key, title, null);
        this.owner = owner;
        
        // Fields fill the rest of their row and take all extra width. Labels, cloned from the same
        // settings, take one cell and no extra width, so each label and its field form one row.
        fieldConstraints = new GridBagConstraints();
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.weightx = 1.0;
        fieldConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row   
        fieldConstraints.insets = new Insets(1, 5, 1, 1);

        labelConstraints = (GridBagConstraints)fieldConstraints.clone();
        labelConstraints.weightx = 0.0;
        labelConstraints.gridwidth = 1;      
        
    }
    
    public final void addField (String key, String label, String defaultValue, String minValue, String maxValue, String minFractionDigits, String maxFractionDigits)
    {
        // defaultValue must be a numeric string, or Double.valueOf throws. The other four
        // arguments are optional: null or empty leaves that limit or digit count unset.
        NumberField field = new NumberField(owner, key, label, Double.valueOf(defaultValue));
        if (minValue != null && minValue.length() > 0)
        {
            field.setMinimum(Double.valueOf(minValue).doubleValue());
        }
        if (maxValue != null && maxValue.length() > 0)
        {
            field.setMaximum(Double.valueOf(maxValue).doubleValue());
        }
        if (minFractionDigits != null && minFractionDigits.length() > 0)
        {
            field.setMinFractionDigits(Integer.valueOf(minFractionDigits).intValue());
        }
        if (maxFractionDigits != null && maxFractionDigits.length() > 0)
        {
            field.setMaxFractionDigits(Integer.valueOf(maxFractionDigits).intValue());
        }
        
        fields.add(field);
        fieldMap.put(field.getKey(), field);

        // The label is added before its field, so the field's REMAINDER constraint closes the row
        // after the label.
        layout.setConstraints(field.getLabel(), labelConstraints);
        panel.add(field.getLabel());
        layout.setConstraints(field.getComponent(), fieldConstraints);
        panel.add(field.getComponent());        
    }

    /**
     * This group's fields are the ones updated, from the matching keys in source; keys without a
     * match keep their values.
     */
    public final void setValueFrom (AbstractMenuOption source)
    {
    	// A source of any other type is ignored.
    	if (source instanceof FieldGroupOption)
    	{
    		FieldGroupOption sourceGroup = (FieldGroupOption)source;
            for (Iterator fieldIterator = fields.iterator(); fieldIterator.hasNext();)
            {
                FormField field = (FormField)fieldIterator.next();
                FormField sourceField = (FormField)sourceGroup.fieldMap.get(field.getKey());
                if (sourceField != null)
                {
                    field.setValueFrom(sourceField);    
                }    
                
            }
    		
    	}    	
    }
    
    /**
     * Nothing to redraw: the group's state is held in its fields.
     */
    public final void refreshView()
    {
    
    }
    
    public final JMenuItem getMenuItem()
    {
        if (menuItem == null)
        {
            JMenuItem item = new JMenuItem(text);
            item.setActionCommand(key);
            item.addActionListener(new FieldGroupItemListener(this));
            setMenuItem(item);
        }
        return menuItem;
    }
    
    /**
     * Joins each field's value with single spaces, in insertion order: fields holding 1.0 and 2.5
     * give "1.0 2.5", and no fields give an empty string.
     */
    public final String getValue()
    {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            FormField field = (FormField)i.next();
            if (first)
            {
                builder.append(field.getValue());
                first = false;
            }
            else
            {
                builder.append(' ').append(field.getValue());
            }
        }
        return builder.toString();
    }

}
