package com.talvitec.model.core2;

import java.util.HashMap;
import java.util.Map;

/** A template of a document; its children are the diagram elements. */
public abstract class AbstractTemplate extends Node {
    protected AbstractTemplate(Element prototype) {
        super(prototype);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitTemplate(this);
    }

    /** Deep copy whose elements refer to each other's copies (edges to the copied locations). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractTemplate copy = (AbstractTemplate) super.clone();
        Map<Node, Node> copies = new HashMap<Node, Node>();
        // Both child lists are walked in step, so the n-th original child maps to the n-th copy.
        for (Node a = getFirst(), b = copy.getFirst(); a != null; a = a.getNext(), b = b.getNext())
            copies.put(a, b);
        // Remapping starts only once the map is complete, because an edge may refer to a location
        // that comes after it.
        for (Node b = copy.getFirst(); b != null; b = b.getNext())
            b.remap(copies);
        return copy;
    }
}
