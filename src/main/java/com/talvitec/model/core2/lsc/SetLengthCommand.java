/*
 * Changes a chart template's "length" property as an undoable step, and redraws the instance lines
 * through the view after each change. The constructor captures the local length before any change,
 * and each resize applies the new length at once.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

/**
 * Sets the length of the chart of an instance line while its foot is dragged; the chart never
 * ends above its lowest element.
 */
public class SetLengthCommand extends AbstractTransaction {
    private final AbstractTemplate template;
    private final ViewWorkAround view;
    private final Object oldLength;
    private Object newLength;

    public SetLengthCommand(Document d, Element instanceLine, ViewWorkAround v) {
        super(d);
        this.template = instanceLine.getTemplate();
        this.view = v;
        // Only a locally set length is kept, so undo writes back null when the template had no
        // local length.
        this.oldLength = template.getLocalProperty("length") == null ? null
                : template.getLocalProperty("length").getValue();
    }

    public void resize(int length) {
        // The view turns the dragged length into the one actually used, so newLength can differ
        // from the argument.
        newLength = view.getInstanceLength(length);
        execute();
    }

    public void execute() {
        setLength(newLength);
    }

    public void undo() {
        setLength(oldLength);
    }

    private void setLength(Object length) {
        template.setProperty("length", length);
        view.populateInstance(template);
    }

    public Object getModifiedElement() {
        return template;
    }
}
