package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A tool for drawing a transition edge from a source location or branch point
 * to its target.
 */
final class TransitionTool extends TransactionTool {

    private EditorPanel editor;

    /**
     * Creates a new transition tool.
     * 
     * @param editor
     *            the editor as target for the transaction
     */
    TransitionTool(final EditorPanel editor) {
        super(editor);
        this.editor = editor;
    }

    /**
     * Gets the name of this tool.
     * 
     * @return <code>"select-transition-tool"</code>
     */
    @Override
    public final String name() {
        // TransitionToolAction requests the tool with this same string, so the two must stay
        // equal.
        return "select-transition-tool";
    }

    /**
     * Checks whether the given element is a valid end point for the transition.
     * 
     * @param element
     *            the element to check
     * @return <code>true</code> if the element is valid and not an invalid selection
     *         end, otherwise <code>false</code>
     */
    private boolean isValidTarget(final int element) {
        // Do not accept a Transition edge to be applied directly to
        // the source location if have no Nails. Do not accept
        // Transition edges to an invalid index.
        if (element >= 0) {
            // The index comes from elementAt limited to locations and branch points, so only those
            // two kinds are expected.
            final EditorElementKind elementType = (EditorElementKind) editor.view
                            .getElementType(element);
            switch (elementType) {
            case LOCATION:
                // A location is refused only when it is the edge's own source and no nails exist
                // yet. A loop back to the source is accepted once it has a nail.
                if (!(editor.view.getElement(element) == ((InsertEdgeCommand) this.transaction)
                        .getSource() && !((InsertEdgeCommand) this.transaction).hasNails()))
                    return true;
                else
                    return false;
            case BRANCH_POINT:
                // A branch point is refused whenever the source is also a branch point.
                if (!(((InsertEdgeCommand) this.transaction).getSource() instanceof BranchPoint))
                    return true;
                else
                    return false;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Moves the ghost transition edge to the given position. The position is first snapped
     * to the grid when snapping is enabled.
     * 
     * @param point
     *            the point
     */
    private void moveGhost(Point2D point) {
        // Called only with a transaction in progress, because isValidTarget casts it to
        // InsertEdgeCommand.
        final int target = editor.view.elementAt(
                point.getX(), point.getY(),
                EditorElementKind.LOCATION,
                EditorElementKind.BRANCH_POINT);
        if (isValidTarget(target)) {
            editor.view.highlight(target);
        } else {
            // -1 clears the highlight when the pointer is not over a valid target.
            editor.view.highlight(-1);
        }

        // The (int) cast on the move call truncates toward zero, so an unsnapped 12.7 becomes 12
        // and -0.5 becomes 0.
        double x = point.getX();
        double y = point.getY();
        if (editor.isSnapToGrid()) {
            x = editor.snapCoordinate(x);
            y = editor.snapCoordinate(y);
        }

        // The ghost end follows the snapped pointer even when no valid target is under it.
        this.transaction.move((int) x, (int) y);
    }

    /**
     * @see TransactionTool#move(Point2D)
     */
    @Override
    public final void move(Point2D point) {
        // With no edge in progress, this only shows a hover highlight; a negative hit clears it.
        if (this.transaction == null) {
            // No edge started yet: highlight the location or branch point
            // under the pointer.
            int element = editor.view.elementAt(
                    point.getX(), point.getY(),
                    EditorElementKind.LOCATION,
                    EditorElementKind.BRANCH_POINT);
            editor.view.highlight(element);
        } else {
            // If there was a previous press, then move the ghost transition edge with
            // the drag.
            moveGhost(point);
        }
    }
    
    /**
     * Starts a transition edge at the location or branch point under the pointer.
     * A right-click while an edge is in progress cancels it.
     * 
     * @param event
     *            the mouse event
     * @param point
     *            the coordinates of the mouse event point
     */
    @Override
    public final void press(final MouseEvent event, final Point2D point) {
        // A press starts an edge only when none is in progress.
        if (this.transaction == null) {
            // Start the transition edge at the location or branch point
            // under the pointer.
            int target = editor.view.elementAt(
                            point.getX(), point.getY(),
                            EditorElementKind.LOCATION,
                            EditorElementKind.BRANCH_POINT);
            // A press on empty ground starts nothing, and the tool stays idle.
            if (target >= 0) {
                // Both hit kinds are used as AbstractLocation, so either a location or a branch
                // point can be the source.
                final AbstractLocation location = (AbstractLocation) editor.view
                        .getElement(target);
                double x = point.getX();
                double y = point.getY();
                if (editor.isSnapToGrid()) {
                    x = editor.snapCoordinate(x);
                    y = editor.snapCoordinate(y);
                }

                // The edge starts at the snapped press point rather than at the location's stored
                // position.
                this.transaction = new InsertEdgeCommand(
                        location, (int) x, (int) y);
                // The hover highlight is cleared when the edge starts; moveGhost sets it again
                // over valid targets.
                editor.view.highlight(-1);
            }
        } else {
            // While an edge is in progress, only a right-click reacts to a press; other presses
            // are ignored, and nails come from release instead.
            if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                // If this was a right-click, then cancel all this (and restore
                // the previous tool).
                this.transaction.cancel();
                // Cleared after cancel, so later events see an idle tool.
                this.transaction = null;
                // Cancelling leaves this tool, as committing does.
                editor.restorePreviousTool();
            }
        }
    }

    /**
     * Moves the ghost edge to the new position. The ghost has a line from the current
     * position back to the source location of the edge, plus any nails that were placed
     * along the way. The position is first snapped to the grid when snapping is enabled.
     * 
     * @see TransactionTool#drag(java.awt.event.MouseEvent, java.awt.geom.Point2D)
     */
    @Override
    public final void drag(MouseEvent event, Point2D point) {
        // Without an edge in progress, a drag with an event does nothing, unlike a pointer
        // move, which highlights.
        if (transaction != null) {
            moveGhost(point);
        }
    }

    /**
     * Ends the creation of a transition edge when it is released above a valid target
     * location or branch point. Released elsewhere, a nail is added, or for a pan event
     * the edge ends in a new branch point (control held, location source) or a new
     * location.
     * 
     * @see TransactionTool#release(java.awt.event.MouseEvent, java.awt.geom.Point2D)
     */
    @Override
    public final void release(MouseEvent event, Point2D point) {
        // A release with no edge in progress does nothing, for example after a press on empty
        // ground.
        if (this.transaction != null) {
            int element = this.editor.view.elementAt(
                    point.getX(), point.getY(),
                    EditorElementKind.LOCATION,
                    EditorElementKind.BRANCH_POINT);
            // Pan decides whether a release on empty ground adds a nail or ends the edge in a new
            // element.
            boolean isPan = EditorPanel.isPanEvent(event);
            double x = point.getX();
            double y = point.getY();
            if (this.editor.isSnapToGrid()) {
                x = this.editor.snapCoordinate(x);
                y = this.editor.snapCoordinate(y);
            }

            final InsertEdgeCommand insertCommand = (InsertEdgeCommand) transaction;

            // Releasing on empty ground without pan adds a nail and keeps the edge open, so the
            // tool is not restored.
            if (element == -1 && !isPan) {
                // Nails are stored at the snapped, truncated release point.
                insertCommand.addNail((int) x, (int) y);
                return;
            } else if ((element == -1) && isPan) {
                // A branch point is created only from a location source. A branch-point source
                // always ends in a new location, so two branch points are never joined.
                if (event.isControlDown()
                        && insertCommand.getSource() instanceof Location) {
                    insertCommand.commitBranchPoint((int) x, (int) y);
                } else {
                    insertCommand.commitLocation((int) x, (int) y);
                }
            } else {
                // An invalid target keeps the edge open for another release.
                if (!isValidTarget(element)) {
                    // A press and release on the source itself lands here and leaves the edge
                    // open. This lets an edge be drawn by clicking the source and then the target.
                    return;
                }
                final AbstractLocation dest = (AbstractLocation) this.editor.view
                        .getElement(element);
                // dest may be the source itself when nails exist, which gives a loop.
                insertCommand.commit(dest);
            }
            // Once the edge is committed, the transaction is dropped and the previous tool
            // returns.
            this.transaction = null;
            // Restored only after a commit; a nail or a refused target keeps this tool active.
            this.editor.restorePreviousTool();
        }
    }
}
