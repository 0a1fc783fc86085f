/*
 * Passes list model changes on to the composer. Each element in an added range goes to addItem,
 * each element in a changed range goes to updateEntries, and removals are ignored.
 */
package app.inspector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ModelListener implements ListDataListener
{
    private PlotComposer owner;
    private ListModel model;
    
    ModelListener(final PlotComposer composer, final ListModel listModel) { owner = composer; model = listModel; }

    /**
     * Index0 and index1 are inclusive, so one element added at position 3 gives the range 3..3 and
     * one addItem call.
     */
    @Override public final void intervalAdded(final ListDataEvent event)  { for (int index = event.getIndex0(); index <= event.getIndex1(); index++) { owner.addItem((PlotItem)model.getElementAt(index)); } }
    @Override public final void intervalRemoved(final ListDataEvent event) {}
    @Override public final void contentsChanged(final ListDataEvent event) { for (int index = event.getIndex0(); index <= event.getIndex1(); index++) { owner.updateEntries((PlotItem)model.getElementAt(index)); } }
}
