/*
 * On release, clears the whole selection and then selects the element at the stored view index
 * through the select tool, passing true unless shift is held.
 */
package app.inspector;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class ElementExclusiveSelectClick extends DragHandler {

    private int index;
    private SelectTool tool;

    ElementExclusiveSelectClick(SelectTool selectTool, final int index) {
        super(selectTool);
        this.tool = selectTool;
        this.index = index;
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        tool.editor.selection.clear();
        tool.selectElement(index,
                !e.isShiftDown());
    }
}
