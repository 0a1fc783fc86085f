/*
 * Places a branch point where the mouse is pressed once. The point is snapped to the grid if
 * snapping is enabled. The press builds the element and keeps an insert command as the pending
 * transaction. It also shows and selects the new element at once, before anything is committed.
 * TransactionTool then moves the element on drag and commits it on release.
 */
package app.inspector;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Tool used to insert a new branching point. */
final class BranchPointTool extends TransactionTool {
    private EditorPanel editor;

    /** Constructor */
    BranchPointTool(EditorPanel editor) {
	super(editor);
	this.editor = editor;
    }

    /** Name of tool */
    @Override
    public final String getToolName() {
	return EditorPanel.BRANCH_POINT_TOOL;
    }

    @Override
    public final void cancel() { }

    /**
     *  Insert a new branch point with
     *  x and y fields set to position
     */
    @Override
    public final void press(MouseEvent evt, Point2D posPoint2D) {
	if (evt.getClickCount() == 1) {
	    double x = posPoint2D.getX();
	    double y = posPoint2D.getY();

	    if (editor.isSnapToGrid()) {
		x = editor.snapCoordinate(x);
		y = editor.snapCoordinate(y);
	    }

	    BranchPoint branchPoint = 
		((Template)editor.currentTemplate).createBranchPoint();

	    // Coordinates are cast to int after snapping, so an unsnapped 12.9 is stored as 12.
	    branchPoint.setProperty("x", (int)x);
	    branchPoint.setProperty("y", (int)y);
	    transaction = new InsertElementCommand(editor.currentTemplate, null, branchPoint);

	    editor.selection.select(editor.view.addElementView(branchPoint, EditorElementKind.BRANCH_POINT));
	}
    }
}
