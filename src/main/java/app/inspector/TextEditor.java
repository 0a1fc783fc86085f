package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

/**
 * Edits one text property (declarations, system) with syntax colouring. The text is committed when
 * the editor loses focus, and the parse errors stored with the property are underlined.
 */
public class TextEditor extends JEditTextArea {
    private Document document;
    private Element element;
    private String propertyName;
    private ErrorHighlight errors = new ErrorHighlight();

    private EventListener listener = new AbstractEventListener() {
        public void propertyChanged(Property property, String name, Object old, Object value) {
            showValue();
        }
    };

    public TextEditor(TextAreaDefaults defaults) {
        super(defaults);
        getPainter().addCustomHighlight(errors);
        // Focus loss is the only commit besides setElement; typing alone leaves the model
        // unchanged.
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateElement();
            }
        });
    }

    public final void setElement(Document doc, Element element, String propertyName) {
        // Pending text is committed to the old element before switching, so edits are not lost
        // when another element is chosen.
        updateElement();
        if (this.element != null) {
            this.element.getProperty(this.propertyName).removeListener(listener);
        }
        document = doc;
        this.element = element;
        this.propertyName = propertyName;
        if (element != null) {
            // A non-local property is first set to "" on this element, so there is a local
            // property to listen on. This is done directly, not through document.execute.
            if (!element.isPropertyLocal(propertyName)) {
                element.setProperty(propertyName, "");
            }
            element.getProperty(propertyName).addListener(listener);
            showValue();
        }
    }

    /**
     * The command names the edited property as its modified element, so that undo and redo select
     * the text again (PTEditorTrimmer.setSelectedElement keeps top-level text properties).
     */
    public final void updateElement() {
        // Equal text issues no command, so focus changes without edits add nothing to the undo
        // history.
        if (element != null && !getText().equals(element.getPropertyValue(propertyName))) {
            final Element owner = element;
            final String name = propertyName;
            document.execute(new SetPropertyCommand(owner, name, getText()) {
                public Object getModifiedElement() {
                    return owner.getProperty(name);
                }
            });
        }
    }

    private void showValue() {
        // Runs only while element is non-null: from setElement after its null check, or from the
        // listener attached there.
        Object value = element.getPropertyValue(propertyName);
        // Skips setText when the text already matches, which includes the echo of this editor's
        // own commit.
        if (!getText().equals(value)) {
            setText(value == null ? "" : value.toString());
        }
        showErrors();
    }

    /**
     * Underlines the errors stored with the property. A check stores them as the property's
     * "errors" sub-property, which the listener on the property does not hear, so the check calls
     * this.
     */
    public final void showErrors() {
        if (element != null) {
            // A missing "errors" value passes null to setRanges.
            errors.setRanges((ArrayList) element.getProperty(propertyName).getPropertyValue("errors"));
        }
    }
}
