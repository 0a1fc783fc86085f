package com.talvitec.model.core2;

/**
 * A command driven by the mouse: its change is applied live while it is pending; commit() then
 * records it as one undo step, cancel() reverts it.
 */
public abstract class AbstractTransaction implements Command {
    protected final Document document;

    protected AbstractTransaction(Document document) {
        this.document = document;
    }

    /** Moves the pending element to (x, y). */
    public void move(int x, int y) {
    }

    /**
     * Only records: the change is already applied, so execute is not run again.
     */
    public void commit() {
        document.record(this);
    }

    /**
     * Reverts the live change without touching the undo history.
     */
    public void cancel() {
        undo();
    }
}
