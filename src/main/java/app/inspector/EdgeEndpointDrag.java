package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.SetEndPointCommand;
import com.talvitec.model.core2.SetSourceCommand;
import com.talvitec.model.core2.SetTargetCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class EdgeEndpointDrag extends DragHandler {

    private int index;
    /**
     * START or END, taken from the view's kind for the handle at index. It decides both the
     * command type and the rules applied below.
     */
    private EditorElementKind endpoint;
    private Edge edge;
    private SetEndPointCommand command;
    private boolean hadNails;
    private SelectTool tool;

    /**
     * Nails are checked once, on the original edge, so a nail created by this drag does not relax
     * the rule about joining the edge's two ends.
     */
    EdgeEndpointDrag(SelectTool selectTool, int index) {
        super(selectTool);
        tool = selectTool;
        this.index = index;
        endpoint = (EditorElementKind) selectTool.editor.view
                .getElementType(index);
        edge = (Edge) selectTool.editor.view.getElement(this.index);
        // Remember if the original edge had nails.
        hadNails = (edge.getFirst() != null);
    }

    @Override
    final void drag(Point2D p) {
        // A source drag gets a SetSourceCommand and any other handle a SetTargetCommand. The
        // command is built lazily, on the first drag.
        if (command == null) {
            final Document doc = tool.editor.currentTemplate
                    .getDocument();
            Edge edge = (Edge) tool.editor.view
                    .getElement(this.index);
            if (endpoint == EditorElementKind.START) {
                command = new SetSourceCommand(doc, edge);
            } else {
                command = new SetTargetCommand(doc, edge);
            }
        }
        double x = p.getX();
        double y = p.getY();
        if (tool.editor.isSnapToGrid()) {
            x = tool.editor.snapCoordinate(x);
            y = tool.editor.snapCoordinate(y);
        }

        tool.editor.view.ensureVisible(x, y, 0, 0);

        // Hit-testing uses the snapped point, so the target found is the one under the grid point
        // rather than the raw pointer.
        int target = tool.editor.view
                .elementAt(x, y,
                        EditorElementKind.LOCATION,
                        EditorElementKind.BRANCH_POINT);
        if (target >= 0) {
            AbstractLocation targetLocation = (AbstractLocation) tool.editor.view
                    .getElement(target);
            // Without nails it would be illegal to move an edge end to the
            // end point in the other end of the edge.
            if (!((endpoint == EditorElementKind.START && edge
                    .getTarget() == targetLocation) || (endpoint == EditorElementKind.END && edge
                            .getSource() == targetLocation))
                    || hadNails) {
                if (endpoint == EditorElementKind.START) {
                    // The source cannot change between a location and a
                    // branch point.
                    if ((edge.getSource() instanceof Location && targetLocation instanceof BranchPoint)
                            || (edge.getSource() instanceof BranchPoint && targetLocation instanceof Location)) {
                        // Returning leaves the command's current end point unchanged for this
                        // event.
                        return;
                    }
                } else if (endpoint == EditorElementKind.END) {
                    // Cannot link branch points directly.
                    if (targetLocation instanceof BranchPoint && edge
                            .getSource() instanceof BranchPoint)
                        return;
                }

                // Make the target location (or branch point) the new
                // end point of the dragged edge.
                command.setEndPoint(targetLocation);
                // Highlight the moved edge end.
                index = tool.editor.view.indexOf(edge, endpoint);
                // index now names the moved edge end, so a later drag over empty ground turns it
                // into a nail again.
                tool.editor.view.highlight(index);
            }
        }

        // If the edge is moved over some neutral ground a Nail is
        // created, if it does not already exists otherwise it is
        // moved.
        else {
            // index records what the handle currently is. If it is already a nail, that nail is
            // moved; otherwise the free end becomes a new nail and index follows it.
            if (!tool.editor.view.getElementType(index)
                    .equals(EditorElementKind.NAIL)) {
                Nail nail = command.convertToNail((int) x, (int) y);
                index = tool.editor.view
                        .indexOf(
                                nail, EditorElementKind.NAIL);
                // highlight the nail
                tool.editor.view.highlight(index);
            } else {
                command.moveNailTo((int) x, (int) y);
            }
        }
    }

    @Override
    final void release(MouseEvent e, Point2D p) {

        this.command.commit();

    }

}
