package com.talvitec.model.core2;

import java.util.Map;

/**
 * An edge from a source to a target location; its children are its nails in path order. While an
 * edge is drawn its target is null and the last nail is the loose end.
 */
public class Edge extends Node {
    private AbstractLocation source, target;

    public Edge(Element prototype) {
        super(prototype);
    }

    public AbstractLocation getSource() {
        return source;
    }

    public AbstractLocation getTarget() {
        return target;
    }

    public void setSource(AbstractLocation location) {
        AbstractLocation old = source;
        source = location;
        fire(l -> l.edgeSourceChanged(this, old, location));
    }

    public void setTarget(AbstractLocation location) {
        AbstractLocation old = target;
        target = location;
        fire(l -> l.edgeTargetChanged(this, old, location));
    }

    /** A new nail, not yet inserted. */
    public Nail createNail() {
        return new Nail((Element) getPropertyValue("#nail"));
    }

    @Override
    protected String getPrototypeKey() {
        return "#edge";
    }

    @Override
    protected void remap(Map<Node, Node> copies) {
        if (copies.containsKey(source))
            source = (AbstractLocation) copies.get(source);
        if (copies.containsKey(target))
            target = (AbstractLocation) copies.get(target);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitEdge(this);
    }
}
