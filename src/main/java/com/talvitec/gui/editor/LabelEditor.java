package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the labels of a location (name, invariant) or of an edge (select, guard, synchronisation,
 * update), one field each. An empty field removes the label; a label that gets a text for the
 * first time is placed below its owner, one line per field.
 */
public class LabelEditor extends EditorBase {
    private static final String[] LOCATION_LABELS = { "name", "invariant" };
    private static final String[] LOCATION_TITLES = { "Name:", "Invariant:" };
    private static final String[] EDGE_LABELS = { "select", "guard", "synchronisation", "assignment" };
    private static final String[] EDGE_TITLES = { "Select:", "Guard:", "Sync:", "Update:" };

    private JPanel fields;
    private String[] labels;
    private JTextField[] texts;

    public LabelEditor(JFrame parent, Element element) {
        // The XML view is built in the superclass constructor, before the rest of this body runs.
        super(parent, element, element instanceof Edge ? "Edit Edge" : "Edit Location", "xml/LabelEditor.xml");
        labels = element instanceof Edge ? EDGE_LABELS : LOCATION_LABELS;
        String[] titles = element instanceof Edge ? EDGE_TITLES : LOCATION_TITLES;
        texts = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            texts[i] = new JTextField(getStringProperty(labels[i]), 30);
            // Enter in any field applies the dialog.
            texts[i].addActionListener(okAction);
            // fields must already have been set by the XML view built in the EditorBase
            // constructor.
            fields.add(new JLabel(titles[i]));
            fields.add(texts[i]);
        }
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public final void apply() {
        ArrayList<Command> commands = new ArrayList<Command>();
        for (int i = 0; i < labels.length; i++) {
            // Trimmed, so a field that holds only blanks counts as empty and removes the label.
            String text = texts[i].getText().trim();
            // Unchanged labels add no command; with no edits the list is empty and
            // Document.execute records nothing.
            if (text.equals(getStringProperty(labels[i]))) {
                continue;
            }
            if (text.length() == 0) {
                commands.add(setProperty(labels[i], null));
            } else if (element.isPropertyLocal(labels[i])) {
                commands.add(setProperty(labels[i], text));
            } else {
                // Placed 10 right of and 10 below the anchor, 15 further down per field: the guard
                // (index 1) of an edge anchored at (100, 40) goes to (110, 65).
                commands.add(setLabelAt(labels[i], text, getAnchorX() + 10, getAnchorY() + 10 + 15 * i));
            }
        }
        // All changed labels are one undo step.
        controller().execute(commands.toArray(new Command[commands.size()]));
        dispose();
    }

    /** Sets a new label's text and places it at (x, y). */
    private Command setLabelAt(final String name, String value, int x, final int y) {
        final Command text = setPropertyAt(name, value, x);
        return new Command() {
            private Command place;

            public void execute() {
                text.execute();
                // The text and x are set first by setPropertyAt; y is added to the same property
                // afterwards.
                place = new SetPropertyCommand(element.getProperty(name), "y", y);
                place.execute();
            }

            public void undo() {
                place.undo();
                text.undo();
            }

            public Object getModifiedElement() {
                return element;
            }
        };
    }

    /** A location's own position; for an edge, the middle of its first segment. */
    @Override
    protected int getAnchorX() {
        if (element instanceof Edge) {
            Edge edge = (Edge) element;
            // Without a first child, the first segment runs straight to the target. Example:
            // source x 0 and end x 101 give 50, because integer division truncates.
            Element end = edge.getFirst() != null ? edge.getFirst() : edge.getTarget();
            return (edge.getSource().getX() + end.getX()) / 2;
        }
        return element.getX();
    }

    /**
     * The same segment as getAnchorX, so both coordinates come from one midpoint.
     */
    private int getAnchorY() {
        if (element instanceof Edge) {
            Edge edge = (Edge) element;
            Element end = edge.getFirst() != null ? edge.getFirst() : edge.getTarget();
            return (edge.getSource().getY() + end.getY()) / 2;
        }
        return element.getY();
    }
}
