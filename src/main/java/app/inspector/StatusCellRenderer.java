/*
 * Renders status strings in a list, colouring the text by comparing it with the verifier's
 * localized status messages. Not satisfied or killing is red, satisfied is dark green, and the two
 * maybe results are dark yellow. Text starting with "Established" is grey, and other strings keep
 * the default renderer's colour.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class StatusCellRenderer extends DefaultListCellRenderer
{
    private Verifier verifier;

    public StatusCellRenderer(final Verifier verifier)
    {
        super();
        this.verifier = verifier;
    }
    
    @Override public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean hasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // A null value leaves a white background. A non-null value takes the list background even
        // when selected, which replaces the selection colour the default renderer set.
        this.setBackground(Color.white);
        if (value != null)
        {
            this.setBackground(list.getBackground());
            final String s = (String)value;
            if (s.equals(Verifier.getLocaleBundle().getString("v_propertyNotSatisfied")) || s.equals(Verifier.getLocaleBundle().getString("v_killing"))) { this.setForeground(Color.red); }
            if (s.equals(Verifier.getLocaleBundle().getString("v_propertySatisfied"))) { this.setForeground(Color.green.darker()); }
            if (s.equals(Verifier.getLocaleBundle().getString("v_propertyMaybeSatisfied")) || s.equals(Verifier.getLocaleBundle().getString("v_propertyMaybeNotSatisfied"))) { this.setForeground(Color.yellow.darker()); }
            // This test runs last, so a string starting with Established is grey even if it also
            // matched a message above.
            if (s.startsWith("Established")) { this.setForeground(new Color(130, 130, 130)); }
            // Each render of a non-null value also repaints the verifier's query list.
            Verifier.getQueryList(this.verifier).repaint();
        }
        return this;
    }
}
