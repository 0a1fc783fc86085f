/*
 * Keeps an ordered list of instance lines the element hangs from; the first supplies the x, and
 * setAnchor resets the list to that one line. Cloning duplicates the list and remap swaps anchors
 * for their copies, so a copied element points at copied lines.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;
import java.util.Map;

/**
 * An element at height y anchored to instance lines; its x is that of its (first) anchor.
 */
public abstract class AnchoredElement extends LscElement {
    protected ArrayList<InstanceLine> anchors = new ArrayList<InstanceLine>();

    protected AnchoredElement(Element prototype) {
        super(prototype);
    }

    public InstanceLine getAnchor() {
        return anchors.isEmpty() ? null : anchors.get(0);
    }

    /**
     * Returns the live list, so changes by callers alter the anchors.
     */
    public ArrayList getAnchors() {
        return anchors;
    }

    public void setAnchor(InstanceLine line) {
        anchors.clear();
        anchors.add(line);
    }

    @Override
    public int getX() {
        // Without anchors it falls back to its own x.
        return anchors.isEmpty() ? super.getX() : getAnchor().getX();
    }

    @Override
    protected void remap(Map<Node, Node> copies) {
        anchors.replaceAll(l -> (InstanceLine) copies.getOrDefault(l, l));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AnchoredElement copy = (AnchoredElement) super.clone();
        copy.anchors = new ArrayList<InstanceLine>(anchors);
        return copy;
    }
}
