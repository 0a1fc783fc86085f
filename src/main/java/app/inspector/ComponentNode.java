/*
 * Base for the editor's tree nodes. Each node owns a GridBagLayout form panel inside a scroll
 * pane, and subclasses append label and field rows to it with addRow. Text insertions and removals
 * in any document the subclass registers this node on are passed to onTextChanged.
 */
package app.inspector;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

abstract class ComponentNode extends DefaultMutableTreeNode implements DocumentListener
{
    private JScrollPane scrollPane;
    protected JPanel panel;
    
    ComponentNode(final PlotComposer composer)
    {
        super();
        panel = new JPanel(new GridBagLayout());
        scrollPane = new JScrollPane(panel);
    }
    
    public final Component getScrollPane() { return scrollPane; }
    
    protected final void addRow(final String label, final Component field)
    {
        final JLabel rowLabel = new JLabel(label);
        // setLabelFor ties the label to its field, so the label's mnemonic and accessible relation
        // refer to the field.
        rowLabel.setLabelFor(field);
        panel.add(rowLabel, PlotComposer.labelConstraints);
        panel.add(field, PlotComposer.fieldConstraints);
    }
    protected abstract void onTextChanged(DocumentEvent event);
    @Override public void insertUpdate(final DocumentEvent event)  { onTextChanged(event); }
    @Override public void removeUpdate(final DocumentEvent event)  { onTextChanged(event); }
    /**
     * Attribute-only changes carry no text edit, so they are not passed on.
     */
    @Override public void changedUpdate(final DocumentEvent event) {}
}
