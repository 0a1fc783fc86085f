package com.talvitec.model.core2;

/**
 * Listener of model changes. Events are delivered to the changed element (property or inserted,
 * removed or moved child) and then up its prototype chain.
 */
public interface EventListener {
    void propertyChanged(Property property, String name, Object oldValue, Object newValue);

    void afterInsertion(Node parent, Node child);

    void beforeRemoval(Node parent, Node child);

    void afterRemoval(Node parent, Node child);

    void afterMove(Node parent, Node child);

    void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource);

    void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget);
}
