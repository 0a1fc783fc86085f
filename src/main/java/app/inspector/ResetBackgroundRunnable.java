/*
 * Restores the menu's normal background on a text component, undoing the error color that
 * NumberVerifier sets on invalid input.
 */
package app.inspector;

import javax.swing.text.JTextComponent;

final class ResetBackgroundRunnable implements Runnable
{
    private JTextComponent component;
    ResetBackgroundRunnable(FieldFocusAdapter owner, JTextComponent component)
    {
        this.component = component;
    }
    
    public final void run()
    {
        component.setBackground(OptionsMenu.background);
    }

}
