/*
 * Tree node for one Dataset. Its children are DataSetNodes built from the dataset's series, and
 * its form shows an editable title plus the dataset's comments. Editing the title renames the node
 * in the tree.
 */
package app.inspector;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class ExperimentNode extends ComponentNode
{
    private PlotComposer owner;
    private JTextField nameField = new JTextField(15);
    Dataset experiment;
    
    public ExperimentNode(final PlotComposer composer, final Dataset experiment)
    {
        super(composer);
        owner = composer;
        this.experiment = experiment;
        DataSetNode current = null;
        // Unnamed data sets are grouped under the preceding named one
        for (final PlotSeries ds : (Iterable<PlotSeries>)experiment)
        {
            final String name = ds.getName();
            // A series starts a new child when it has a non-empty name or when no child exists
            // yet. For example, names "", "", A give two children: the first unnamed series gets
            // its own node, which also holds the second, and A gets the other.
            if (((name != null) && (name.length() > 0)) || (current == null))
            {
                current = new DataSetNode(composer, ds);
                add(current);
            }
            else { current.addDataSet(ds); }
        }
        addRow("Set of data sets:", nameField);
        panel.add(PlotModel.commentArea(experiment.getComments()), PlotComposer.fieldConstraints);
        nameField.setText(experiment.getTitle());
        nameField.getDocument().addDocumentListener(this);
        // The user object is the title text, which the tree displays for this row.
        setUserObject(nameField.getText());
    }
    
    @Override public final void onTextChanged(final DocumentEvent event)
    {
        final Document src = event.getDocument();
        if (nameField.getDocument().equals(src))
        {
            setUserObject(nameField.getText());
            owner.treeModel.nodeChanged(this);
        }
    }
}
