/*
 * An edge end point whose prototype is found under "#branchpoint" and which visitors reach through
 * visitBranchPoint.
 */
package com.talvitec.model.core2;

public class BranchPoint extends AbstractLocation {
    public BranchPoint(Element prototype) {
        super(prototype);
    }

    @Override
    protected String getPrototypeKey() {
        return "#branchpoint";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitBranchPoint(this);
    }
}
