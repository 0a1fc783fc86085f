package com.talvitec.model.core2;

import java.util.Map;

/**
 * An element with an ordered list of children. Inserting and removing fire afterInsertion,
 * beforeRemoval and afterRemoval with (parent, child) on the child's listener chain.
 */
public class Node extends Element {
    Node first, last, next, previous;

    public Node(Element prototype) {
        super(prototype);
    }

    public Node getFirst() {
        return first;
    }

    public Node getLast() {
        return last;
    }

    public Node getNext() {
        return next;
    }

    /** Inserts child after the given node (null: at the front), first taking it from its old parent. */
    public void insert(Node child, Node after) {
        if (child.parent != null)
            child.remove();
        link(child, after);
        child.fire(l -> l.afterInsertion(this, child));
    }

    public void remove() {
        Node p = (Node) parent;
        if (p == null)
            return;
        fire(l -> l.beforeRemoval(p, this));
        unlink();
        fire(l -> l.afterRemoval(p, this));
    }

    void link(Node child, Node after) {
        child.parent = this;
        child.previous = after;
        child.next = after == null ? first : after.next;
        if (child.next != null)
            child.next.previous = child;
        else
            last = child;
        if (after != null)
            after.next = child;
        else
            first = child;
    }

    void unlink() {
        Node p = (Node) parent;
        if (previous != null)
            previous.next = next;
        else
            p.first = next;
        if (next != null)
            next.previous = previous;
        else
            p.last = previous;
        parent = next = previous = null;
    }

    /** The key under which a container holds the prototype of this kind of node, or null. */
    protected String getPrototypeKey() {
        return null;
    }

    /**
     * Gives this node and its descendants the prototypes of the target container (for example the
     * "#location" of the target template), so they belong to the target's document.
     */
    public void importInto(Node target) {
        String key = getPrototypeKey();
        if (key != null)
            setPrototype((Element) target.getPropertyValue(key));
        for (Node c = first; c != null; c = c.next)
            c.importInto(this);
    }

    /** After a container was copied: point references to its old children at their copies. */
    protected void remap(Map<Node, Node> copies) {
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitNode(this);
    }

    /** Deep copy including the children (no events). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Node copy = (Node) super.clone();
        copy.first = copy.last = copy.next = copy.previous = null;
        for (Node c = first; c != null; c = c.next)
            copy.link((Node) c.clone(), copy.last);
        return copy;
    }
}
