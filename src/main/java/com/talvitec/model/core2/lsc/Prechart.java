/*
 * Holds the instance lines inside the prechart frame as a list without duplicates: add ignores a
 * line already present and remove drops it. Cloning copies the list and remap then replaces each
 * line with its copy, leaving lines without a copy as they are, so a copied prechart refers to the
 * copied lines.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.util.ArrayList;
import java.util.Map;

/**
 * The prechart: a dashed frame from y down "height" units across the instance lines it holds.
 */
public class Prechart extends LscElement {
    private ArrayList<InstanceLine> instances = new ArrayList<InstanceLine>();

    public Prechart(Element prototype) {
        super(prototype);
    }

    public ArrayList<InstanceLine> getInstances() {
        return instances;
    }

    public void add(InstanceLine line) {
        if (!instances.contains(line))
            instances.add(line);
    }

    public void remove(InstanceLine line) {
        instances.remove(line);
    }

    @Override
    protected void remap(Map<Node, Node> copies) {
        instances.replaceAll(l -> (InstanceLine) copies.getOrDefault(l, l));
    }

    @Override
    protected String getPrototypeKey() {
        return "#prechart";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitPrechart(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Prechart copy = (Prechart) super.clone();
        // Without this copy the clone would share the list with the original.
        copy.instances = new ArrayList<InstanceLine>(instances);
        return copy;
    }
}
