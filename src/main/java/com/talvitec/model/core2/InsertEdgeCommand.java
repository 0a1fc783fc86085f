package com.talvitec.model.core2;

/**
 * Draws a new edge from a source. The edge is inserted at once with no target; its last nail is
 * the loose end that follows the mouse. addNail fixes a bend, commit* sets the target (an existing
 * one or a new location or branch point) and records the edge; cancel removes it.
 */
public class InsertEdgeCommand extends AbstractTransaction {
    private final Template template;
    private final AbstractLocation source;
    private final Edge edge;
    private Nail loose;
    private AbstractLocation created;

    public InsertEdgeCommand(AbstractLocation source, int x, int y) {
        super(source.getDocument());
        this.source = source;
        template = (Template) source.getTemplate();
        edge = template.createEdge();
        edge.setSource(source);
        // The edge comes into the template with its loose end, which the views draw it to.
        addNail(x, y);
        template.insert(edge, template.getLast());
    }

    public AbstractLocation getSource() {
        return source;
    }

    /** True if a bend was fixed besides the loose end. */
    public boolean hasNails() {
        return edge.getFirst() != loose;
    }

    @Override
    public void move(int x, int y) {
        loose.setProperty("x", x);
        loose.setProperty("y", y);
    }

    /** Fixes the loose end at (x, y) and starts a new loose end there. */
    public void addNail(int x, int y) {
        if (loose != null)
            move(x, y);
        loose = edge.createNail();
        move(x, y);
        edge.insert(loose, edge.getLast());
    }

    /** The target is set before the loose end goes, so the edge always has an end to be drawn to. */
    public void commit(AbstractLocation target) {
        edge.setTarget(target);
        loose.remove();
        commit();
    }

    public void commitLocation(int x, int y) {
        commitNew(template.createLocation(), x, y);
    }

    public void commitBranchPoint(int x, int y) {
        commitNew(template.createBranchPoint(), x, y);
    }

    private void commitNew(AbstractLocation location, int x, int y) {
        location.setProperty("x", x);
        location.setProperty("y", y);
        template.insert(created = location, null);
        commit(location);
    }

    public void execute() {
        if (created != null)
            template.insert(created, null);
        template.insert(edge, template.getLast());
    }

    public void undo() {
        edge.remove();
        if (created != null)
            created.remove();
    }

    /** The edge while it is inserted, else the template (after undo). */
    public Object getModifiedElement() {
        return edge.getParent() != null ? edge : template;
    }
}
