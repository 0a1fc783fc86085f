/*
 * Tree node for a PlotItem: it observes the item and shows the item's title in an editable field.
 * It also holds a ResultsNode with one ExperimentNode per series name of the item. The node enters
 * the composer's tree under root only once the item has series, either at construction or on a
 * later "Data" notification. "Content" notifications refresh the title, and detach stops observing
 * and removes the node.
 */
package app.inspector;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class ItemNode extends ComponentNode implements Observer
{
    private PlotComposer owner;
    public final PlotItem property;
    private JTextField valueField = new JTextField(15);
    private ResultsNode resultsNode;

    public ItemNode(final PlotComposer composer, final PlotItem property)
    {
        super(composer);
        owner = composer;
        this.property = property;
        this.property.addObserver(this);
        addRow("Property:", valueField);
        valueField.setText(property.getTitle());
        valueField.getDocument().addDocumentListener(this);
        setUserObject(valueField.getText());
        if (!property.getSeriesNames().isEmpty())
        {
            resultsNode = new ResultsNode(composer);
            for (final String name : (ArrayList<String>)property.getSeriesNames()) { resultsNode.addExperiment(property.findSeries(name)); }
            // The ResultsNode is attached only if it got at least one experiment, but this node is
            // inserted under root either way.
            if (resultsNode.getChildCount() > 0) { add(resultsNode); }
            // insertNodeInto appends the node as root's last child and fires the model's insertion
            // event.
            composer.treeModel.insertNodeInto(this, composer.root, composer.root.getChildCount());
        }
    }
    @Override public final void update(final Observable source, final Object arg)
    {
        if (property.equals(source))
        {
            // A null argument names no kind of change and is ignored.
            if (arg == null) { return; }
            else if (arg.equals("Data"))
            {
                if (!property.getSeriesNames().isEmpty())
                {
                    // Each "Data" notification builds a fresh ResultsNode and appends it, so
                    // earlier result nodes stay as siblings.
                    resultsNode = new ResultsNode(owner);
                    for (final String name : (ArrayList<String>)property.getSeriesNames()) { resultsNode.addExperiment(property.findSeries(name)); }
                    // This guard means the node is inserted under root only the first time.
                    if (getParent() == null) { owner.treeModel.insertNodeInto(this, owner.root, owner.root.getChildCount()); }
                    owner.treeModel.insertNodeInto(resultsNode, this, getChildCount());
                }
            }
            else if (arg.equals("Content"))
            {
                valueField.setText(property.getTitle());
                setUserObject(valueField.getText());
            }
        }
    }
    public final void detach()
    {
        // Removing the observer first keeps later notifications from reaching a node that is
        // leaving the tree.
        property.deleteObserver(this);
        if (getParent() != null)
        {
            owner.treeModel.removeNodeFromParent(this);
        }
    }
    
    @Override public final void onTextChanged(final DocumentEvent event)
    {
        final Document src = event.getDocument();
        if (valueField.getDocument().equals(src))
        {
            setUserObject(valueField.getText());
            owner.treeModel.nodeChanged(this);
        }
    }
}
