/*
 * Changes the length of one view element by dragging. Each drag event turns the pointer's y
 * coordinate into a new length on a lazily built SetLengthCommand, and release commits it.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.SetLengthCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class LengthResizeDrag extends DragHandler {

    private int index;
    private SetLengthCommand lengthCommand;
    private SelectTool editor;

    LengthResizeDrag(final SelectTool selectTool, int index) {
        super(selectTool);
        editor = selectTool;
        this.index = index;
    }

    @Override
    final void drag(Point2D p) {
        // The command is built on the first drag event, not at construction; without a drag,
        // release has nothing to commit.
        if (lengthCommand == null) {
            final Document doc = editor.editor.currentTemplate
                    .getDocument();
            // The cast requires the editor's view to be an LscDiagramView.
            lengthCommand = new SetLengthCommand(doc,
                    (Element) editor.editor.view.getElement(index),
                    (LscDiagramView) editor.editor.view);
        }
        double x = p.getX();
        double y = p.getY();
        // Both coordinates are snapped, but x only feeds ensureVisible; the length depends on y
        // alone.
        if (editor.editor.isSnapToGrid()) {
            x = editor.editor.snapCoordinate(x);
            y = editor.editor.snapCoordinate(y);
        }
        editor.editor.view.ensureVisible(x, y, 0, 0);
        // The length is the possibly snapped y minus 12, cut to an int: for example y = 100.7
        // gives 88.
        final int newLength = (int) y - 10 - 2;
        lengthCommand.resize(newLength);
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        if (lengthCommand != null)
            lengthCommand.commit();
    }
}
