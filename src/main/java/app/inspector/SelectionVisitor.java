/*
 * Walks model nodes and marks the editor elements that belong with them, leaving what marking
 * means and which ends qualify to the subclass through mark and isSelectable. A location marks its
 * name, invariant and rate labels and then, like a branch point, the edges that touch it. Such an
 * edge is marked only when both its ends are selectable, and its own labels and nails are then
 * marked through visitEdge. Every lookup goes through the view's indexOf with the matching element
 * kind, so mark receives view indices.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

/**
 * A visitor that takes care of marking the relevant editor elements.
 */
abstract class SelectionVisitor extends AbstractVisitor {
    private SelectTool tool;

    SelectionVisitor(SelectTool selectTool) {
        this.tool = selectTool;
    }

    public abstract void mark(int element);

    /**
     * Asked with the view index of each end of a touching edge, to decide whether that edge may be
     * marked.
     */
    public abstract boolean isSelectable(int element);

    public void visitLocation(Location location) {
        mark(tool.editor.view.indexOf(
                location.getProperty("name"),
                EditorElementKind.STATENAME));
        mark(tool.editor.view.indexOf(
                location.getProperty("invariant"),
                EditorElementKind.INVARIANT));
        mark(tool.editor.view.indexOf(
                location.getProperty("exponentialrate"),
                EditorElementKind.EXPONENTIALRATE));
        // Mark the transitions that take part in the location.
        markIncident(location);
    }

    /**
     * Mark all edges that leads between selectable elements only and are adjacent to a
     * location.
     * 
     * @param location
     *            the location to start search from
     */
    private void markIncident(AbstractLocation location) {
        // Every child of the location's template is scanned in sibling order, because touching
        // edges are found by comparing each edge's ends with the location.
        Template template = (Template) location.getTemplate();
        Node child = template.getFirst();
        while (child != null) {
            if (child instanceof Edge) {
                Edge edge = (Edge) child;
                AbstractLocation source = edge.getSource();
                AbstractLocation target = edge.getTarget();
                // True when either end is this location; a self-loop matches once.
                if (!(source != location && target != location)) {
                    // Each end is looked up as either a location or a branch point, so both kinds
                    // of end are found.
                    int sourceLocation = tool.editor.view.indexOf(source,
                            EditorElementKind.LOCATION, EditorElementKind.BRANCH_POINT);
                    int targetLocation = tool.editor.view.indexOf(target,
                            EditorElementKind.LOCATION, EditorElementKind.BRANCH_POINT);
                    if (isSelectable(sourceLocation) && isSelectable(targetLocation)) {
                        mark(tool.editor.view.indexOf(edge, EditorElementKind.TRANSITION));
                        // The edge's labels and nails move with it.
                        visitEdge(edge);
                    }
                }
            }
            child = child.getNext();
        }
    }

    public void visitBranchPoint(BranchPoint branchPoint) {
        // Mark the transitions that take part in the branch point.
        markIncident(branchPoint);
    }

    @Override
    public void visitEdge(Edge edge) {
        // Each label is looked up through its property object with the matching element kind.
        mark(tool.editor.view.indexOf(
                edge.getProperty("select"), EditorElementKind.SELECT));
        mark(tool.editor.view.indexOf(
                edge.getProperty("guard"), EditorElementKind.GUARD));
        mark(tool.editor.view.indexOf(
                edge.getProperty("synchronisation"), EditorElementKind.SYNC));
        mark(tool.editor.view.indexOf(
                edge.getProperty("assignment"), EditorElementKind.ASSIGNMENT));
        mark(tool.editor.view.indexOf(
                edge.getProperty("probability"), EditorElementKind.PROBABILITY));

        // Mark all nails.
        Node nail = edge.getFirst();
        // The nails are the edge's children, walked from getFirst through getNext.
        while (nail != null) {
            mark(tool.editor.view.indexOf(nail, EditorElementKind.NAIL));
            nail = nail.getNext();
        }
    }
}
