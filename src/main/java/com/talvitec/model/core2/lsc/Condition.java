package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Visitor;

/**
 * A condition: a hexagon at y across its anchor lines, with the text "condition".
 */
public class Condition extends AnchoredElement {

    public Condition(Element prototype) {
        super(prototype);
    }

    @Override
    protected String getPrototypeKey() {
        // The same key LscTemplate.createCondition reads.
        return "#condition";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitCondition(this);
    }
}
