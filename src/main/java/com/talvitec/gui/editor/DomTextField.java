package com.talvitec.gui.editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Edits one property of one element as text. Edits are committed on Enter and on focus loss, and
 * outside changes are mirrored through a listener on that property.
 */
public class DomTextField extends JTextField {
    private Document document;
    private Element element;
    private String propertyName;

    /**
     * Refreshes the text whenever the watched property reports a change.
     */
    private EventListener listener = new AbstractEventListener() {
        public void propertyChanged(Property property, String name, Object old, Object value) {
            showValue();
        }
    };

    /**
     * Both Enter and focus loss commit, so text that is typed and then tabbed away from is kept.
     */
    public DomTextField() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateElement();
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateElement();
            }
        });
    }

    public final void setElement(Document doc, Element element, String propertyName) {
        // The pending edit goes to the previous element before the field switches.
        updateElement();
        // The listener comes off the old property before the fields change; otherwise the old
        // element would keep rewriting this field.
        if (this.element != null) {
            this.element.getProperty(this.propertyName).removeListener(listener);
        }
        document = doc;
        this.element = element;
        this.propertyName = propertyName;
        // A null element detaches the field and leaves its text as it was.
        if (element != null) {
            // An inherited property is made local first, so the listener hears only this element.
            if (!element.isPropertyLocal(propertyName)) {
                element.setProperty(propertyName, "");
            }
            element.getProperty(propertyName).addListener(listener);
            showValue();
        }
    }

    public final void updateElement() {
        // Only text that differs is written, so moving focus in and out adds no undo step.
        if (element != null && !getText().equals(element.getPropertyValue(propertyName))) {
            document.execute(new SetPropertyCommand(element, propertyName, getText()));
        }
    }

    private void showValue() {
        // A property without a value shows as empty text.
        Object value = element.getPropertyValue(propertyName);
        setText(value == null ? "" : value.toString());
    }
}
