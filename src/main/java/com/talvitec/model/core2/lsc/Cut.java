package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Visitor;

import java.awt.Point;
import java.util.ArrayList;

/**
 * A cut through the chart, as the simulator shows it: a step line below its simregions.
 */
public class Cut extends LscElement {
    private ArrayList<Simregion> simregions = new ArrayList<Simregion>();

    public Cut(Element prototype) {
        super(prototype);
    }

    /** One point per instance line of the view, below the lowest simregion. */
    public ArrayList<Point> getMaxSimregions(ViewWorkAround view) {
        // The view computes the points, since it knows where the instance lines are.
        return view.getMaxSimregions(simregions);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitCut(this);
    }
}
