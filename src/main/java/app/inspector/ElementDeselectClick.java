/*
 * On release, removes the element at the stored view index from the editor's selection; the drag
 * step is inherited and does nothing.
 */
package app.inspector;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class ElementDeselectClick extends DragHandler {
    private int index;
    private SelectTool tool;

    ElementDeselectClick(SelectTool selectTool, final int index) {
        super(selectTool);
        this.tool = selectTool;
        this.index = index;
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        tool.editor.selection.deselect(index);
    }
}
