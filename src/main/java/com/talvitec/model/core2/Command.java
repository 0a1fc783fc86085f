package com.talvitec.model.core2;

/** An undoable edit, executed through Document.execute. Redo executes it again. */
public interface Command {
    /**
     * Must also work when called again after undo, because redo executes it again.
     */
    void execute();

    void undo();

    /** The element to select after the command was done or undone. */
    Object getModifiedElement();
}
