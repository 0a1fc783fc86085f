package com.talvitec.model.core2;

/**
 * Inserts child into parent after the given node (null: at the front). The child is inserted at
 * once, so the command works both as a transaction (move, then commit or cancel) and as a command
 * passed to Document.execute.
 */
public class InsertElementCommand extends AbstractTransaction {
    private final Node parent, after, child;

    public InsertElementCommand(Node parent, Node after, Node child) {
        super(parent.getDocument());
        this.parent = parent;
        this.after = after;
        this.child = child;
        execute();
    }

    public void execute() {
        if (child.getParent() != parent)
            parent.insert(child, after);
    }

    public void undo() {
        child.remove();
    }

    @Override
    public void move(int x, int y) {
        child.setProperty("x", x);
        child.setProperty("y", y);
    }

    /** The child while it is inserted, else the parent (after undo). */
    public Object getModifiedElement() {
        return child.getParent() != null ? child : parent;
    }
}
