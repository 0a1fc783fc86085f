package com.talvitec.model.core2.lsc;

/**
 * A region of simultaneous events of a cut, at one height of the chart.
 */
public class Simregion {
    private final int y;

    public Simregion(int y) {
        // Fixed when constructed; a cut is drawn below its lowest region.
        this.y = y;
    }

    public int getY() {
        return y;
    }
}
