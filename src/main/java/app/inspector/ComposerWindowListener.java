/*
 * When the composer window closes, each ItemNode in the composer's entries list is detached.
 * Detaching stops it observing its PlotItem and takes it out of the tree.
 */
package app.inspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

final class ComposerWindowListener extends WindowAdapter
{
    private PlotComposer owner;
    
    ComposerWindowListener(final PlotComposer composer) { super(); owner = composer; }
    
    @Override public final void windowClosed(final WindowEvent event)
    {
        for (final ItemNode itemNode : (ArrayList<ItemNode>)owner.entries) { itemNode.detach(); }
    }
}
