package app.inspector;

import com.talvitec.model.core2.AbstractTransaction;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Abstract tool used when a sequence of mouse events is used for
 * the creation or editing of an element. The transaction is
 * canceled upon receipt of an un-matched key event.
 */
public abstract class TransactionTool extends Tool {

    private EditorPanel editor;

    /** The transaction. */
    protected AbstractTransaction transaction;
    
    /** Constructor. */
    public TransactionTool(EditorPanel editor) {
	super();
	this.editor = editor;
    }

    /** Is the tool waiting for a request. */
    @Override
    public final boolean isIdle() {
	// Idle means no transaction is pending; EditorPanel only applies or restores tools while idle.
	return transaction == null;
    }

    /**
     *  Deselect all elements.
     */
    @Override
    public final void clearSelection() {
	editor.selection.clear();
    }
    
    /** Cancel the current transaction (called when an un-matched key event is received. */
    @Override
    public void cancel() {
	if (transaction != null) {
	    transaction.cancel();
	    transaction = null;
	}
    }

    /** Drag */
    @Override
    public void drag(MouseEvent evt, Point2D position) {
	if (transaction != null) {
	    double newx = position.getX();
	    double newy = position.getY();

	    if (editor.isSnapToGrid()) {
		newx = editor.snapCoordinate(newx);
		newy = editor.snapCoordinate(newy);
	    }

	    // Snapped coordinates are truncated to int before the pending element is moved.
	    transaction.move((int)newx, (int)newy);
	}
    }

    /** Release */
    @Override
    public void release(MouseEvent evt, Point2D position) {
	if (transaction != null) {
	    // The transaction is cleared before the selection is cleared and the previous tool
	    // restored, so the tool is idle again afterwards.
	    transaction.commit();
	    transaction = null;
	    editor.selection.clear();
	    editor.restorePreviousTool();
	}
    }
}
