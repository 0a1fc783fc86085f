package app.inspector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows the editor of the selected tree node in the upper split pane.
 */
final class TreeSelectionHandler implements TreeSelectionListener
{
    private PlotComposer composer;

    TreeSelectionHandler( PlotComposer p )
    {
	composer = p;
    }

    public final void valueChanged(TreeSelectionEvent e)
    {
	//  Returns the last path element of the selection.
	ComponentNode node =
	    (ComponentNode)composer.tree.getLastSelectedPathComponent();
	// The selection is null when it is cleared; the pane keeps its last component.
	if(node == null) return;
	composer.splitPane.setTopComponent( node.getComponent() );
    }
}
