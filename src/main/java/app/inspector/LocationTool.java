package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Tool used to insert a new location. */
final class LocationTool extends TransactionTool {
    private EditorPanel editor;

    /** Constructor */
    LocationTool(EditorPanel editor) {
	super(editor);
	this.editor = editor;
    }

    /** Name of tool */
    @Override
    public final String getToolName() {
	return EditorPanel.LOCATION_TOOL;
    }

    /**
     *  Insert a new location or branch point (depending on the ctrl key)
     *  with x and y fields set to position
     */
    @Override
    public final void press(MouseEvent e, Point2D posPoint2D) {
	// Only single clicks insert; double clicks are ignored. Positions are snapped, then truncated
	// to int.
	if (e.getClickCount() == 1) {
	    double x = posPoint2D.getX();
	    double y = posPoint2D.getY();

	    if (editor.isSnapToGrid()) {
		x = editor.snapCoordinate(x);
		y = editor.snapCoordinate(y);
	    }

	    AbstractLocation loc;

	    // Ctrl picks a branch point instead of a location. The same check below picks the view
	    // type, so both must stay in step.
	    if (e.isControlDown())
		loc = ((Template)editor.currentTemplate).createBranchPoint();
	    else
		loc = ((Template)editor.currentTemplate).createLocation();

	    loc.setProperty("x", (int)x);
	    loc.setProperty("y", (int)y);
	    transaction = 
		new InsertElementCommand(editor.currentTemplate, null, loc);

	    if (e.isControlDown()) {
		editor.selection.select(editor.view.addElementView(loc, EditorElementKind.BRANCH_POINT));
	    }
	    else {
		editor.selection.select(editor.view.addElementView(loc, EditorElementKind.LOCATION));
	    }
	}
    }
}
