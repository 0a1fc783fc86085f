package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;

import java.util.ArrayList;

/**
 * Moves messages, conditions and updates up or down, lengthening the chart when they pass its
 * end. A message label moves with its message when both are in the list.
 */
public class TranslationYCommand extends TranslationCommand {
    private ViewWorkAround view;
    private AbstractTemplate template;
    private Object oldLength, newLength;

    public TranslationYCommand(Document document, ArrayList elements) {
        super(document, elements);
    }

    public void move(int dy) {
        move(0, dy);
    }

    @Override
    protected void translate(int dx, int dy) {
        for (Object o : elements) {
            Element e = (Element) o;
            // Skips a property whose parent is also in the list, leaving it to move with that
            // parent.
            if (!(e instanceof Property && elements.contains(e.getParent())))
                e.setProperty("y", e.getY() + dy);
        }
    }

    /** Lengthens the chart if an element now lies below its end. */
    public void resizeIfNecessary(ViewWorkAround v) {
        // The first call records the view, the template and the length for undo. The template
        // comes from the first element, so the list must not be empty.
        if (template == null) {
            view = v;
            template = ((Element) elements.get(0)).getTemplate();
            oldLength = newLength = template.getPropertyValue("length");
        }
        int length = ((LscTemplate) template).getLength();
        // The length is written only when the view asks for a different one.
        if (v.getInstanceLength(length) != length) {
            newLength = v.getInstanceLength(length);
            setLength(newLength);
        }
    }

    private void setLength(Object length) {
        template.setProperty("length", length);
        view.populateInstance(template);
    }

    @Override
    public void execute() {
        super.execute();
        // Compared by reference: with no resize both fields hold the same object, and the length
        // is left alone.
        if (newLength != oldLength)
            setLength(newLength);
    }

    @Override
    public void undo() {
        super.undo();
        if (newLength != oldLength)
            setLength(oldLength);
    }
}
