/*
 * Tree node grouping the ExperimentNodes of one result. Its default name is its creation date and
 * time in the default locale's date-time format, and renaming it in its field updates the tree.
 */
package app.inspector;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class ResultsNode extends ComponentNode
{
    private JTextField nameField = new JTextField(15);
    private PlotComposer owner;
    
    /**
     * Each call builds a new ExperimentNode with its data set children and appends it without
     * notifying the tree model. Experiments are therefore added before this node is inserted into
     * the tree.
     */
    public final void addExperiment(final Dataset experiment) { add(new ExperimentNode(owner, experiment)); }
    
    public ResultsNode(final PlotComposer composer)
    {
        super(composer);
        owner = composer;
        addRow("Experiment result:", nameField);
        nameField.setText(DateFormat.getDateTimeInstance().format(new Date()));
        nameField.getDocument().addDocumentListener(this);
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
