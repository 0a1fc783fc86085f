/*
 * Shifts a set of instance lines sideways, reusing the move, execute and undo handling of
 * TranslationCommand.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;

import java.util.ArrayList;

/**
 * Moves instance lines sideways; what is anchored to them follows.
 */
public class TranslationXCommand extends TranslationCommand {

    public TranslationXCommand(Document document, ArrayList elements) {
        super(document, elements);
    }

    public void move(int dx) {
        move(dx, 0);
    }

    @Override
    protected void translate(int dx, int dy) {
        for (Object o : elements)
            ((Element) o).setProperty("x", ((Element) o).getX() + dx);
    }
}
