/*
 * Lets a listener override only the events it needs: every EventListener callback is an empty
 * method here, so any event left unhandled is ignored.
 */
package com.talvitec.model.core2;

/** EventListener whose callbacks do nothing. */
public abstract class AbstractEventListener implements EventListener {
    public AbstractEventListener() {
    }

    public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    }

    public void afterInsertion(Node parent, Node child) {
    }

    public void beforeRemoval(Node parent, Node child) {
    }

    public void afterRemoval(Node parent, Node child) {
    }

    public void afterMove(Node parent, Node child) {
    }

    public void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource) {
    }

    /**
     * On the first target of a newly drawn edge, oldTarget is null, because the edge is created
     * without a target.
     */
    public void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget) {
    }
}
