package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;

/**
 * Inserts a message from a source line at once; while it is pending its loose end follows the
 * message's x, until setTarget attaches it.
 */
public class InsertMessageCommand extends AbstractTransaction {
    private final InstanceLine source;
    private final Message message;

    public InsertMessageCommand(InstanceLine source, Message m) {
        super(source.getDocument());
        this.source = source;
        this.message = m;
        // The source is set before insertion, so the message starts from it at once.
        m.setSource(source);
        execute();
    }

    public void execute() {
        source.getTemplate().insert(message, source.getTemplate().getLast());
    }

    public void undo() {
        message.remove();
    }

    public InstanceLine getSource() {
        return source;
    }

    public Message getElement() {
        return message;
    }

    /** Moves the loose end to x. */
    public void move(int x) {
        message.setProperty("x", x);
    }

    public void moveY(int y) {
        message.setProperty("y", y);
    }

    public void setTarget(InstanceLine line) {
        message.setTarget(line);
        // Keeps the message's x on the target line, where the loose end was drawn.
        move(line.getX());
    }

    public Object getModifiedElement() {
        // The template after undo, when the message has no parent.
        return message.getParent() != null ? message : source.getTemplate();
    }
}
