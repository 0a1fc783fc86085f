package com.talvitec.model.core2;

/** Thrown by Document.undo when there is nothing to undo. */
public class CannotUndoException extends RuntimeException {
}
