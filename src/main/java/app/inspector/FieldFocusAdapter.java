/*
 * Focus handler for editable number fields: on focus gain it moves the caret to the end, and on
 * focus loss it restores the normal background. Both steps are queued with invokeLater, so they
 * run after the current focus event has been processed.
 */
package app.inspector;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class FieldFocusAdapter extends FocusAdapter
{
    FieldFocusAdapter (NumberField owner)
    {
    }
    
    public final void focusGained (FocusEvent event)
    {
        JTextComponent field = (JTextComponent)event.getSource();
        if (field.isEditable())
        {
            SwingUtilities.invokeLater(new CaretToEndRunnable(this, field));
        }
    }
    
    public final void focusLost (FocusEvent event)
    {
        JTextComponent field = (JTextComponent)event.getSource();
        if (field.isEditable())
        {
            SwingUtilities.invokeLater(new ResetBackgroundRunnable(this, field));
        }
    }
}
