/*
 * List cell renderer for PlotItem values. One reused panel lays out, left to right, a one-line
 * text label, a monospaced label with the item's y label, and a 20x20 status icon chosen from the
 * item's precision. The verifier decides whether the first label shows the item's one-line title
 * or its x label. Each call restyles the same panel for the row's selection state and returns it.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public final class QueryCellRenderer extends JPanel implements ListCellRenderer
{
    private JLabel statusLabel;
    private SingleLineLabel queryLabel;
    private JLabel detailLabel;
    private ImageIcon okayIcon, notOkayIcon, unknownIcon, maybeOkayIcon, maybeNotOkayIcon;
    private Verifier verifier;
    
    public QueryCellRenderer(final Verifier verifier)
    {
        super(new GridBagLayout());
        this.verifier = verifier;
        // Four pixels of padding on the left and none on the other sides.
        this.setBorder(new EmptyBorder(0, 4, 0, 0));
        final GridBagConstraints constraints = new GridBagConstraints();
        // gridheight REMAINDER makes each component the last in its column, so all three share one
        // row. The default relative gridx then places them left to right in the order they are
        // added.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        this.loadIcon("com/talvitec/resource/images/selectedQuery.gif");
        this.unknownIcon     = this.loadIcon("com/talvitec/resource/images/queryUnknown.gif");
        this.okayIcon        = this.loadIcon("com/talvitec/resource/images/queryOkay.gif");
        this.notOkayIcon     = this.loadIcon("com/talvitec/resource/images/queryNotOkay.gif");
        this.maybeOkayIcon   = this.loadIcon("com/talvitec/resource/images/queryMaybeOkay.gif");
        this.maybeNotOkayIcon = this.loadIcon("com/talvitec/resource/images/queryMaybeNotOkay.gif");
        this.queryLabel = new SingleLineLabel(verifier);
        this.statusLabel = new JLabel();
        this.statusLabel.setIcon(this.unknownIcon);
        // A fixed preferred size keeps the status column the same width whether or not an icon is
        // set.
        this.statusLabel.setPreferredSize(new Dimension(20, 20));
        this.detailLabel = new JLabel();
        this.detailLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
        constraints.weightx = 1.0;
        // Only the query label gets weightx 1 and takes extra width.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;
        // SingleLineLabel reports a preferred width of 0, so this label receives only the width
        // the other two leave over. Long titles are therefore cut short instead of widening the
        // row.
        this.add(this.queryLabel, constraints);
        // With weightx reset to 0, the detail and status labels keep their preferred widths.
        constraints.weightx = 0.0;
        this.add(this.detailLabel, constraints);
        this.add(this.statusLabel, constraints);
    }
    
    /**
     * Looks the path up through the system class loader. A missing resource yields null, and a
     * status that selects that icon then shows none.
     */
    private static ImageIcon loadIcon(final String path)
    {
        final URL url = ClassLoader.getSystemResource(path);
        if (url == null) { return null; }
        return new ImageIcon(url);
    }
    
    @Override public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean hasFocus)
    {
        this.setBackground(list.getBackground());
        // The label replaces each newline with a space, so a multi-line title still fits one row.
        if (Verifier.isQueryVisible(this.verifier)) { this.queryLabel.setText(((PlotItem)value).getTitleOneLine()); }
        else { this.queryLabel.setText(((PlotItem)value).getXLabel()); }
        // Precision values 1 to 5 pick okay, not okay, maybe okay, unknown and maybe not okay. Any
        // other value leaves whatever icon the shared label last held.
        switch (((PlotItem)value).getPrecision())
        {
            case 1: { this.statusLabel.setIcon(this.okayIcon); break; }
            case 2: { this.statusLabel.setIcon(this.notOkayIcon); break; }
            case 3: { this.statusLabel.setIcon(this.maybeOkayIcon); break; }
            case 4: { this.statusLabel.setIcon(this.unknownIcon); break; }
            case 5: { this.statusLabel.setIcon(this.maybeNotOkayIcon); break; }
        }
        this.detailLabel.setText(((PlotItem)value).getYLabel());
        // The panel and the query label both take the list's selection colours or its normal
        // colours. Either way this overrides the background set at the top.
        if (isSelected)
        {
            this.queryLabel.setBackground(list.getSelectionBackground());
            this.queryLabel.setForeground(list.getSelectionForeground());
            this.setForeground(list.getSelectionForeground());
            this.setBackground(list.getSelectionBackground());
        }
        else
        {
            this.queryLabel.setBackground(list.getBackground());
            this.queryLabel.setForeground(list.getForeground());
            this.setForeground(list.getForeground());
            this.setBackground(list.getBackground());
        }
        // Text changes alter preferred sizes, so the layout is marked invalid before the panel is
        // returned for painting.
        this.revalidate();
        return this;
    }
}
