/*
 * Detaches an anchored element from an instance line by dragging it away. The constructor records
 * the instance line under the press point. The first drag builds a RemoveAnchorCommand for the
 * element and that line, and every drag only snaps the point and keeps it visible. Release removes
 * the anchor and then commits.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.RemoveAnchorCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class RemoveAnchorDrag extends DragHandler {

    /**
     * Index in the view of the anchored element.
     */
    private int index;

    /**
     * The command used to remove the anchor.
     */
    private RemoveAnchorCommand command;

    /**
     * The instance line under the mouse pointer when the drag started.
     */
    private int instanceIndex;

    private SelectTool tool;

    RemoveAnchorDrag(SelectTool selectTool, int index, Point2D point) {
        super(selectTool);
        this.tool = selectTool;
        this.index = index;

        double x = point.getX();
        double y = point.getY();
        // The raw, unsnapped press point is hit-tested, so the recorded line is the one under the
        // pointer at press time.
        instanceIndex = tool.editor.view.elementAt(x, y, LscElementType.INSTANCE);
    }

    @Override
    final void drag(Point2D p) {
        if (command == null) {
            Document doc = tool.editor.currentTemplate.getDocument();
            command = new RemoveAnchorCommand(doc,
                    (Element) tool.editor.view.getElement(index), (InstanceLine) tool.editor.view.getElement(instanceIndex));
        }
        double x = p.getX();
        double y = p.getY();
        // The snapped coordinates only feed ensureVisible; the element is not moved while
        // dragging.
        if (tool.editor.isSnapToGrid()) {
            x = tool.editor.snapCoordinate(x);
            y = tool.editor.snapCoordinate(y);
        }
        tool.editor.view.ensureVisible(x, y, 0, 0);

    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        // The anchor is removed only at release, and commit follows it so that the removal is part
        // of the committed change.
        command.removeAnchor((LscDiagramView) tool.editor.view);
        command.commit();
    }
}
