/*
 * The constructor records the old end line and local x, then detaches that end at once, setting
 * the message's x to the old line's x; changeEnd moves that x during the drag, and setFinalEnd
 * attaches the new line and aligns x to it. Undo reattaches the old line and puts back the old
 * local x, which may be null.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

/**
 * Moves one end of a message to another instance line. While the end is dragged it is detached
 * and lies at the message's x.
 */
public class ChangeMessageEndCommand extends AbstractTransaction {
    private final Message message;
    private final boolean atSource;
    private final InstanceLine oldEnd;
    private final Object oldX;
    private InstanceLine newEnd;

    public ChangeMessageEndCommand(Document d, Element message, boolean atSource) {
        super(d);
        this.message = (Message) message;
        this.atSource = atSource;
        this.oldEnd = atSource ? this.message.getSource() : this.message.getTarget();
        // Null when x had no local value.
        this.oldX = message.getLocalProperty("x") == null ? null : message.getLocalProperty("x").getValue();
        setEnd(null, oldEnd.getX());
    }

    public void changeEnd(int x) {
        message.setProperty("x", x);
    }

    public void setFinalEnd(InstanceLine line) {
        newEnd = line;
        execute();
    }

    public void execute() {
        // Requires setFinalEnd to have given newEnd first.
        setEnd(newEnd, newEnd.getX());
    }

    public void undo() {
        setEnd(oldEnd, oldX);
    }

    private void setEnd(InstanceLine end, Object x) {
        if (atSource)
            message.setSource(end);
        else
            message.setTarget(end);
        message.setProperty("x", x);
    }

    public Object getModifiedElement() {
        return message;
    }
}
