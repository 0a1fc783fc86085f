package com.talvitec.model.core2;

/** An end point of edges: a location or a branch point. */
public abstract class AbstractLocation extends Node {
    /**
     * Protected, so only subclasses such as BranchPoint create end points.
     */
    protected AbstractLocation(Element prototype) {
        super(prototype);
    }
}
