package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;

import java.util.ArrayList;

/**
 * What the LSC commands need from the chart view (app.inspector.LscDiagramView), so the model
 * imports no GUI class.
 */
public interface ViewWorkAround {
    /**
     * Returns the chart length to use for the given one; the commands write it as the new length.
     */
    int getInstanceLength(int currentLength);

    void populateInstance(AbstractTemplate t);

    void populateCondition(AbstractTemplate t);

    /**
     * The index that the add and remove calls take.
     */
    int getPrechartIndex();

    void addInstanceLine(int index, InstanceLine instance);

    void removeInstanceLine(int index, InstanceLine instance);

    Update getAnchoredToConditionUpdate(Condition c, InstanceLine instance);

    ArrayList getMaxSimregions(ArrayList simregions);
}
