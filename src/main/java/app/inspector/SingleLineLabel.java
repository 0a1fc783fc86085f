/*
 * Monospaced label that shows its text on one line by turning each newline into a space. It asks
 * for no width of its own and a fixed height of 20, so the layout decides how wide it is.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public final class SingleLineLabel extends JLabel
{
    public SingleLineLabel(final Verifier argVerifier)
    {
        super();
        this.setFont(new Font("Monospaced", Font.PLAIN, 12));
    }
    
    @Override public final void setText(final String s) { super.setText(s.replace('\n', ' ')); }
    
    @Override public final Dimension getPreferredSize() { return new Dimension(0, 20); }
}
