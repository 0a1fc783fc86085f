package com.talvitec.model.core2;

/** Told about each command executed, undone or redone on a document. */
public interface CommandListener {
    /**
     * Called after the stacks and the version are updated.
     */
    void executed(Document document, Command command);

    void undone(Document document, Command command);

    void redone(Document document, Command command);
}
