/*
 * Draws a message from one instance line to another in an LSC. A press inside the timeline on an
 * instance line, condition or update starts an insert command. Its source is that instance line,
 * or the anchor of the condition or update, at that element's y. Hover and drag then move the
 * arrow's x and highlight valid targets. Drag also aligns y to a condition or update under the
 * pointer. Release commits only when the target resolves to a different instance line and
 * otherwise cancels. The previous tool is restored after release or after a right-button cancel.
 */
package app.inspector;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InsertMessageCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool used for inserting messages in an LSC.
 */
public final class MessageTool extends TransactionTool {
    private EditorPanel editor;

    /** Constructor */
    public MessageTool(EditorPanel editor) {
	super(editor);
	this.editor = editor;
    }

    /** Name of tool */
    @Override
    public final String getToolName() {
	return EditorPanel.MESSAGE_TOOL;
    }

    /**
     * A valid target is an instance line other than the source, or a condition or update anchored
     * elsewhere. A negative index, meaning nothing was found, is never valid.
     */
    private boolean isValidTarget(int index) {
	if (index >= 0) {
	    LscElementType type = 
		(LscElementType)editor.view.getElementType(index);

	    if (type == LscElementType.INSTANCE) {
		if (editor.view.getElement(index) != ((InsertMessageCommand)transaction).getSource())
		    return true;
	    } 
	    else if (type == LscElementType.CONDITION || type == LscElementType.UPDATE) {
		if (((AnchoredElement)editor.view.getElement(index)).getAnchor() !=
		    ((InsertMessageCommand)transaction).getSource())
		    return true;
	    }
	}

	return false;
    }
    
    /**
     * Only the snapped x is passed to the command; the arrow's y is set by press and by drag over
     * a condition or update.
     */
    private void moveMessage(Point2D posPoint2D) {
	int index;

	index = 
	    editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(), LscElementType.UPDATE,
                     LscElementType.CONDITION, LscElementType.INSTANCE);

	if (isValidTarget(index)) { 
	    editor.view.setHighlight(index);
	} 
	else {
	    editor.view.setHighlight(-1);
	}

	double newX = posPoint2D.getX();
	double newY = posPoint2D.getY();

	if (editor.isSnapToGrid()) {
	    newX = editor.snapCoordinate(newX);
	    newY = editor.snapCoordinate(newY);
	}

	((InsertMessageCommand)transaction).move((int)newX);
    }

    /**
     * Rejects points below length - 10 (length + 10 - 20). Otherwise it accepts only points below
     * both y 30 and the message's current y. For example, with length 500 and the message at y
     * 120, y 200 passes but y 495 fails.
     */
    private boolean isWithinMessageRange(Point2D posPoint2D) {
	// when moving mouse make sure the message is valid
	if (posPoint2D.getY() > 
	    (((LscTemplate)editor.view.getTemplate()).getLength() + 10) - 20)
	    return false;

	if (posPoint2D.getY() > 
	    Math.max(30, (((InsertMessageCommand)transaction).getElement()).getY()))
	    return true;

	return false;
    }

    /**
     * The timeline spans y 30 to length - 10 inclusive; with length 500, both y 29 and y 491 fall
     * outside.
     */
    private boolean isWithinTimeline(Point2D posPoint2D) {
	if (posPoint2D.getY() < 30.0) return false;
	else if (posPoint2D.getY() >
		 (((LscTemplate)editor.view.getTemplate()).getLength() + 10) - 20) 
	    return false;

	return true;
    }

    @Override
    public final void hover(Point2D posPoint2D) {
	int index;

	if (transaction == null) {
	    if (!isWithinTimeline(posPoint2D)) {
		editor.view.setHighlight(-1);
		return;
	    }
	    
	    index = 
		editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(), 
				     LscElementType.UPDATE, LscElementType.CONDITION, LscElementType.INSTANCE);
	    
	    editor.view.setHighlight(index);
	}
	else {
	    // when moving mouse make sure the message is valid
	    if (isWithinMessageRange(posPoint2D)) {
		// Move the temporary arrow
		moveMessage(posPoint2D);
	    }
	}
    }

    @Override
    public final void press(MouseEvent e, Point2D posPoint2D) {
	int sourceIndex = 0;

	if (!isWithinTimeline(posPoint2D)) return;

	if (transaction == null) {
	    // check for instance line, return if not
	    if ((sourceIndex = 
		 editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(),
                                 LscElementType.UPDATE, LscElementType.CONDITION, LscElementType.INSTANCE)) >= 0) {
		double newX = posPoint2D.getX();
		double newY = posPoint2D.getY();

		if (editor.isSnapToGrid()) {
		    newX = editor.snapCoordinate(newX);
		    newY = editor.snapCoordinate(newY);
		}

		InstanceLine src;

		// When the press starts on a condition or update, the message takes that element's y
		// property instead of the pointer's, so it leaves at the same height.
		if (editor.view.getElement(sourceIndex) instanceof InstanceLine) {
		    src = (InstanceLine)editor.view.getElement(sourceIndex);
		}
		else {
		    // Start on the anchor's instance line at the element's height
		    src = ((AnchoredElement)editor.view.getElement(sourceIndex)).getAnchor();
		    newY = 
			((Integer)((Element)editor.view.getElement(sourceIndex)).
			 getPropertyValue("y")).intValue();
		}

		Message message = 
		    ((LscTemplate)editor.currentTemplate).createMessage();

		message.setProperty("y", (int)newY);
		message.setProperty("x", (int)newX);

		transaction = new InsertMessageCommand(src, message);
		editor.view.setHighlight(sourceIndex);
	    }
	}
	else { // transaction != null
	    // A right-button press cancels; other presses while a message is pending are ignored.
	    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
		transaction.cancel();
		transaction = null;
		editor.restorePreviousTool();
	    }
	}
    }

    @Override
    public final void drag(MouseEvent e, Point2D posPoint2D) {
	if (transaction != null) {
	    if (isWithinMessageRange(posPoint2D)) {
		moveMessage(posPoint2D);
	    }
		int index = editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(), LscElementType.UPDATE,
				 LscElementType.CONDITION);
		
		// Aligns y only over a condition or update; instance lines are not searched here, so y
		// keeps its previous value.
		if (index >= 0) 
		    ((InsertMessageCommand)transaction).moveY
			(((Element)editor.view.getElement(index)).getY());
		
	}
    }
    
    @Override
    public final void release(MouseEvent e, Point2D posPoint2D) {
	if (transaction != null) {
	    int index;
	    index = 
		editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(), LscElementType.UPDATE,
			 LscElementType.CONDITION, LscElementType.INSTANCE);
	    double newX = posPoint2D.getX();
	    double newY = posPoint2D.getY();

	    if (editor.isSnapToGrid()) {
		newX = editor.snapCoordinate(newX);
		newY = editor.snapCoordinate(newY);
	    }

	    if (index >= 0) {
		// Returning here leaves the transaction pending and the tool unchanged, so another drag
		// and release can still finish the message.
		if (!isValidTarget(index)) return;

		InstanceLine dst;

		if (editor.view.getElement(index) instanceof InstanceLine) {
		    dst = (InstanceLine)editor.view.getElement(index);
		}
		else {
		    dst = ((AnchoredElement)editor.view.getElement(index)).getAnchor();
		}

		((InsertMessageCommand)transaction).setTarget(dst);

		Message m = 
		    (Message)transaction.getModifiedElement();

		// A message whose target equals its source is discarded instead of committed.
		if (m.getTarget() == m.getSource())
		    transaction.cancel();
		else
		    transaction.commit();
	    }
	    else {
		transaction.cancel();
	    }

	    transaction = null;
	    editor.restorePreviousTool();
	}
    }
}
