/*
 * Editor tool that, on a single click, creates an instance line at the clicked x position. It
 * keeps a command inserting that line in the inherited transaction field and selects the new
 * line's view.
 */
package app.inspector;

import com.talvitec.model.core2.lsc.InsertInstanceCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool used for inserting instance lines.
 */
public final class InstanceLineTool extends TransactionTool {

    private EditorPanel editor;

    /** Constructor */
    public InstanceLineTool(EditorPanel editor) {
	super(editor);
	this.editor = editor;
    }

    @Override
    public final void press(MouseEvent evt, Point2D posPoint2D) {
	// Double and further clicks are ignored.
	if (evt.getClickCount() == 1) {
	    double x = posPoint2D.getX();

	    if (editor.isSnapToGrid())
		x = editor.snapCoordinate(x);

	    // The current template must be an LscTemplate and the view an LscDiagramView, or the casts
	    // throw.
	    InstanceLine i = 
		((LscTemplate)editor.currentTemplate).createInstanceLine();

	    // The snapped x is truncated toward zero when stored as an int.
	    i.setProperty("x", (int)x);
	    transaction = 
		new InsertInstanceCommand(editor.currentTemplate, 
					  null, 
					  i, 
					  (LscDiagramView)editor.view);

	    editor.selection.select(editor.view.addLscElementView(i, LscElementType.INSTANCE));
	}
    }
    
    /** Name of tool */
    @Override
    public final String getToolName() {
	return EditorPanel.INSTANCE_TOOL;
    }
}
