package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import app.inspector.XmlViewBuilder;

/**
 * Modal dialog that edits the properties of one element. The XML view is inserted into the
 * content pane; its OK and Cancel buttons use okAction and cancelAction. Subclasses write their
 * changes in apply().
 */
public abstract class EditorBase extends JDialog {
    protected Element element;

    /**
     * Field initializers run before the constructor body, so both actions exist when the XML view
     * binds its buttons to them.
     */
    public Action okAction = new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e) {
            // Closing is left to apply(); this action does not dispose the dialog itself.
            apply();
        }
    };

    public Action cancelAction = new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    };

    public EditorBase(JFrame parent, Element element, String title, String xmlFile) {
        super(parent, title, true);
        this.element = element;
        // Any failure to build the view aborts construction with an unchecked exception.
        try {
            new XmlViewBuilder(this).insert(xmlFile, getContentPane());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Escape anywhere in the dialog cancels, the same as the Cancel button.
        getRootPane().registerKeyboardAction(cancelAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Writes the dialog's values to the element and closes the dialog. */
    public abstract void apply();

    /**
     * Lets Tab leave the text area and Ctrl+Enter apply the dialog, as in a text field.
     */
    protected final void bindTextArea(JTextArea area) {
        // null makes the area inherit the default keys, so Tab and Shift+Tab move focus instead of
        // inserting a tab.
        area.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        area.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        area.registerKeyboardAction(okAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    /** The element's property value as text, "" when it has none. */
    protected final String getStringProperty(String name) {
        Object value = element.getPropertyValue(name);
        return value == null ? "" : value.toString();
    }

    protected final Document controller() {
        return element.getDocument();
    }

    /**
     * Returns the command without running it; the caller passes it to the document.
     */
    protected final Command setProperty(String name, String value) {
        return new SetPropertyCommand(element, name, value);
    }

    /** Sets the property's text and moves the property to x. */
    protected final Command setPropertyAt(final String name, String value, final int x) {
        // The property is looked up when the command runs, after the text is set, so x goes on the
        // property that the text command left.
        final Command text = setProperty(name, value);
        return new Command() {
            private Command place;

            public void execute() {
                text.execute();
                place = new SetPropertyCommand(element.getProperty(name), "x", x);
                place.execute();
            }

            public void undo() {
                // Undo runs in reverse order: the position first, then the text.
                place.undo();
                text.undo();
            }

            public Object getModifiedElement() {
                return element;
            }
        };
    }

    /** The x the element is placed relative to. */
    protected int getAnchorX() {
        return element.getX();
    }
}
