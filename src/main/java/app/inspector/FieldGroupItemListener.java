/*
 * Shows a field group option's panel in an OK/Cancel dialog, then either commits the edited values
 * to the owner and notifies listeners, or restores the values shown before.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Shows the group's fields in a dialog. OK keeps the values shown; cancel puts back the values
 * last accepted.
 */
final class FieldGroupItemListener implements ActionListener
{
    private FieldGroupOption option;

    FieldGroupItemListener (FieldGroupOption option)
    {
        this.option = option;
    }

    public final void actionPerformed (ActionEvent e)
    {
        // The accepted copy is what cancel restores, so it is fetched before the dialog lets the
        // panel change option.
        FieldGroupOption accepted = option.owner.acceptedGroup(option.getKey());
        if (JOptionPane.showConfirmDialog(null, option.panel, option.toString(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            accepted.setValueFrom(option);
            option.owner.setOption(option.getKey(), option.getValue());
            // Listeners hear of the change only after both the accepted copy and the owner's
            // stored value have been updated.
            option.owner.fireChange(new SelectionChangeEvent(option.owner));
        }
        else
        {
            option.setValueFrom(accepted);
        }
    }
}
