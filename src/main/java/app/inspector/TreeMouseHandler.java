/*
 * A double click on a data set node in the composer's tree toggles whether its series are plotted.
 * The tree model is then told the node changed, so the row and its icon are redrawn.
 */
package app.inspector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class TreeMouseHandler extends MouseAdapter
{
    private PlotComposer owner;
    
    TreeMouseHandler(final PlotComposer composer) { super(); owner = composer; }
    
    @Override public final void mouseClicked(final MouseEvent event)
    {
        if (event.getClickCount() == 2)
        {
            // getPathForLocation returns null when the click is not on a row, so a double click on
            // empty space does nothing.
            final TreePath path = owner.tree.getPathForLocation(event.getX(), event.getY());
            if (path != null)
            {
                final Object node = path.getLastPathComponent();
                if (node instanceof DataSetNode)
                {
                    final DataSetNode dataSetNode = (DataSetNode)node;
                    dataSetNode.setSelected(!dataSetNode.isSelected());
                    owner.treeModel.nodeChanged(dataSetNode);
                }
            }
        }
    }
}
