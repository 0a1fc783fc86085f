package com.talvitec.model.core2;

/**
 * Live re-attachment of one end of an edge. Over a location the end is set to it; over empty
 * ground a temporary nail is put next to that end instead (the end stays) and follows the mouse.
 */
public abstract class SetEndPointCommand extends AbstractTransaction {
    protected final Edge edge;
    private final boolean atSource;
    private final AbstractLocation original;
    private AbstractLocation end;
    private Nail nail;

    protected SetEndPointCommand(Document document, Edge edge, boolean atSource) {
        super(document);
        this.edge = edge;
        this.atSource = atSource;
        original = end = atSource ? edge.getSource() : edge.getTarget();
    }

    private void setEnd(AbstractLocation location) {
        if (atSource)
            edge.setSource(location);
        else
            edge.setTarget(location);
    }

    private void insertNail() {
        edge.insert(nail, atSource ? null : edge.getLast());
    }

    public void setEndPoint(AbstractLocation location) {
        if (nail != null)
            nail.remove();
        nail = null;
        setEnd(end = location);
    }

    /** Puts a nail at (x, y) next to the dragged end and returns it. */
    public Nail convertToNail(int x, int y) {
        nail = edge.createNail();
        nail.setProperty("x", x);
        nail.setProperty("y", y);
        insertNail();
        return nail;
    }

    public void moveNailTo(int x, int y) {
        nail.setProperty("x", x);
        nail.setProperty("y", y);
    }

    public void execute() {
        if (nail != null)
            insertNail();
        setEnd(end);
    }

    public void undo() {
        if (nail != null)
            nail.remove();
        setEnd(original);
    }

    public Object getModifiedElement() {
        return edge;
    }
}
