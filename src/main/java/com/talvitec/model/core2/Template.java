package com.talvitec.model.core2;

/** A timed automaton template: locations, branch points and edges. */
public class Template extends AbstractTemplate {
    public Template(Element prototype) {
        super(prototype);
    }

    /** A new location, not yet inserted. */
    public Location createLocation() {
        // Each factory builds on the element held under its "#" property key, which matches the
        // getPrototypeKey of the class it creates.
        return new Location((Element) getPropertyValue("#location"));
    }

    /** A new branch point, not yet inserted. */
    public BranchPoint createBranchPoint() {
        return new BranchPoint((Element) getPropertyValue("#branchpoint"));
    }

    /** A new edge, not yet inserted. */
    public Edge createEdge() {
        return new Edge((Element) getPropertyValue("#edge"));
    }

    @Override
    protected String getPrototypeKey() {
        return "#template";
    }
}
