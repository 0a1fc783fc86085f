/*
 * Inserts a condition anchored to an instance line in an LSC, using one press and one release.
 * Hover highlights the instance line under the pointer. A press on an instance line creates the
 * condition at the pointer's y, snapped if enabled, and keeps an anchored insert command as the
 * transaction. Release commits only if the pointer is still over an instance line and otherwise
 * cancels. Either way it clears the transaction and restores the previous tool. A right-button
 * press while a transaction is pending cancels it.
 */
package app.inspector;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool used for inserting conditions in an LSC.
 */
public final class ConditionTool extends TransactionTool {

    private EditorPanel editor;

    /** Constructor */
    public ConditionTool(EditorPanel editor) {
      super(editor);
      this.editor = editor;
    }

    /** Name of tool */
    @Override
    public final String getToolName() {
	return EditorPanel.CONDITION_TOOL;
    }

    @Override
    public final void hover(Point2D posPoint2D) {
	int index = 
	    editor.view.findElementAt(posPoint2D.getX(), posPoint2D.getY(), LscElementType.INSTANCE);
	
	editor.view.setHighlight(index);
    }

    @Override
    public final void press(MouseEvent e, Point2D pos) {
	if (transaction == null) {
	    int index;

	    // Check if a instance is at the position
	    if ((index = 
		 editor.view.findElementAt(pos.getX(), pos.getY(), 
					  LscElementType.INSTANCE)) >= 0) {
		InstanceLine   anchor = (InstanceLine)editor.view.getElement(index);
		Condition      elem;
		double         y = pos.getY();

		if (editor.isSnapToGrid())
		    y = editor.snapCoordinate(y);
	    
		elem = 
		    ((LscTemplate)editor.currentTemplate).createCondition();
		elem.setProperty("y", (int)y);
	    
		transaction = 
		    new InsertAnchoredElementCommand(anchor, elem);
		editor.view.setHighlight(index);
	    }
	}
	else {
	    // BUTTON3_MASK marks the right button; any other press while a condition is pending is
	    // ignored.
	    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
		transaction.cancel();
		transaction = null;
		editor.restorePreviousTool();
	    }
	}
    }

    @Override
    public final void release(MouseEvent e, Point2D pos) {
	if (transaction != null) {
	    int index;

	    if ((index = editor.view.findElementAt(pos.getX(), pos.getY(), 
			    LscElementType.INSTANCE))
		    >= 0) 
		transaction.commit();
	    else
		transaction.cancel();
	    
	    transaction = null;
	    editor.restorePreviousTool();
	}
    }
}
