/*
 * Draws tree rows with the default renderer, but gives a selected data set leaf the Properties
 * icon loaded from the classpath, marking which series are in the plot.
 */
package app.inspector;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TreeNodeRenderer extends DefaultTreeCellRenderer
{
    private ImageIcon propertiesIcon;

    TreeNodeRenderer(final PlotComposer composer)
    {
        super();
        propertiesIcon = new ImageIcon(PlotComposer.class.getResource("/toolbarButtonGraphics/general/Properties24.gif"));
    }
    @Override public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Other rows keep the default leaf, open or closed icon, because the call to super sets
        // the icon on every call.
        if (leaf && (value instanceof DataSetNode) && ((DataSetNode)value).isSelected()) { setIcon(propertiesIcon); }
        return this;
    }
}
