/*
 * Moves the selected elements together by dragging one of them. The constructor stores the grabbed
 * element and the pointer's offset from its x and y properties. The first drag collects every
 * selected element that has both x and y properties and hands them to createCommand. Each drag
 * then turns the pointer position into a target position for the grabbed element and passes the
 * delta to moveBy. Subclasses override createCommand and moveBy to restrict or redirect the
 * movement, and release commits whatever command was built.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

class TranslateDrag extends DragHandler {
    /**
     * Pointer position minus the grabbed element's position at press time, so the element keeps
     * its place relative to the pointer instead of jumping to it.
     */
    protected double offsetX;
    protected double offsetY;
    protected Element element;
    protected TranslationCommand command;

    private SelectTool tool;

    TranslateDrag(SelectTool selectTool, int index, Point2D p) {
        super(selectTool);
        this.tool = selectTool;
        element = (Element) selectTool.editor.view.getElement(index);

        double x = p.getX();
        double y = p.getY();

        offsetX = x - ((Integer) element.getPropertyValue("x")).intValue();
        offsetY = y - ((Integer) element.getPropertyValue("y")).intValue();
    }

    @Override
    final void drag(Point2D p) {
        if (command == null) {
            Document doc = tool.editor.currentTemplate
                    .getDocument();
            ArrayList elements = new ArrayList();
            int size = tool.editor.view.getElementCount();
            // Selected elements that lack an x or a y property are left out of the move.
            for (int i = 0; i < size; i++) {
                Element elem = (Element) tool.editor.view.getElement(i);
                if (tool.editor.selection.isSelected(i) && elem.getPropertyValue("x") != null &&
                        elem.getPropertyValue("y") != null) {
                    elements.add(elem);
                }
            }
            createCommand(doc, elements);
        }
        // Example: pressing at (105, 53) on an element at (100, 50) gives offsets (5, 3); dragging
        // to (125, 63) aims at (120, 60), so moveBy gets dx 20 and dy 10.
        double x = p.getX() - offsetX;
        double y = p.getY() - offsetY;
        if (tool.editor.isSnapToGrid()) {
            x = (int) tool.editor.snapCoordinate(x);
            y = (int) tool.editor.snapCoordinate(y);
        }

        tool.editor.view.ensureVisible(x, y, 0, 0);

        final int dx = (int) x - ((Integer) element.getPropertyValue("x")).intValue();
        final int dy = (int) y - ((Integer) element.getPropertyValue("y")).intValue();
        // A zero delta, as when snapping keeps the target on the same grid point, skips the move.
        if (dx == 0 && dy == 0) {
            return;
        }

        moveBy(dx, dy);
    }

    @Override
    void release(MouseEvent e, Point2D p) {

        // A click without any drag builds no command, so nothing is committed.
        if (command != null)
            command.commit();
    }

    protected void createCommand(Document doc, ArrayList list) {
        command = new TranslationCommand(doc, list);
    }

    protected void moveBy(int dx, int dy) {
            command.move(dx, dy);
    }

}
