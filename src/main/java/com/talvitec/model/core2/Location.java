/*
 * The plain edge end point: it takes its container's "#location" prototype and reaches visitors
 * through visitLocation.
 */
package com.talvitec.model.core2;

public class Location extends AbstractLocation {
    public Location(Element prototype) {
        super(prototype);
    }

    @Override
    protected String getPrototypeKey() {
        return "#location";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitLocation(this);
    }
}
