package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;

import java.util.ArrayList;

/**
 * Moves message labels. While they move, their f is 10 (their own x counts); updateF then
 * turns the new x into the label's place along the message.
 */
public class TranslationMessageLabelCommand extends TranslationCommand {
    private final Object[] oldF, newF;

    public TranslationMessageLabelCommand(Document document, ArrayList elements) {
        super(document, elements);
        oldF = new Object[elements.size()];
        newF = new Object[elements.size()];
        for (int i = 0; i < oldF.length; i++)
            oldF[i] = ((Element) elements.get(i)).getPropertyValue("f");
        // f is 10 while dragging, so the labels follow their own x rather than the message span.
        setF(null);
    }

    /** Sets f from the labels' x, relative to their messages' span. */
    public void updateF() {
        for (int i = 0; i < newF.length; i++) {
            Element label = (Element) elements.get(i);
            Message m = (Message) label.getParent();
            int span = m.getTargetX() - m.getSourceX();
            // Source 100, target 300 and a label at 150 give 0.25. A zero span keeps f at 10.
            newF[i] = span == 0 ? 10f : (float) (label.getX() - m.getSourceX()) / span;
        }
        setF(newF);
    }

    private void setF(Object[] f) {
        for (int i = 0; i < oldF.length; i++)
            ((Element) elements.get(i)).setProperty("f", f == null ? Float.valueOf(10) : f[i]);
    }

    @Override
    public void execute() {
        // f is 10 while translating, as during the drag; the final f is set only after the move.
        setF(null);
        super.execute();
        setF(newF);
    }

    @Override
    public void undo() {
        // Same order as execute, ending with the f values saved before the drag.
        setF(null);
        super.undo();
        setF(oldF);
    }
}
