package app.inspector;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class ElementExclusiveSelectClick extends DragHandler {

    private int index;
    private SelectTool editor;

    ElementExclusiveSelectClick(SelectTool selectTool, final int index) {
        super(selectTool);
        this.editor = selectTool;
        this.index = index;
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        // The whole selection is cleared first. The second argument is true only when shift is not
        // held.
        editor.editor.selection.clear();
        editor.selectElement(index,
                !e.isShiftDown());
    }
}
