package app.inspector;

import javax.swing.text.JTextComponent;

/**
 * The text length is read when the task runs, so text set after construction is included.
 */
final class CaretToEndRunnable implements Runnable
{
    private JTextComponent component;
    /**
     * The owner argument is accepted but not kept.
     */
    CaretToEndRunnable(FieldFocusAdapter owner, JTextComponent component)
    {
        this.component = component;
    }
    
    public final void run()
    {
        // Puts the caret at the end of the text; nothing gets selected.
        component.setCaretPosition(component.getText().length());
    }

}
