package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Visitor;

/**
 * An instance line: a header with the name at (x, 0) and a dashed line down to the chart's
 * length, which all instance lines of a chart share.
 */
public class InstanceLine extends LscElement {

    public InstanceLine(Element prototype) {
        super(prototype);
    }

    /** The length of the chart, or null when the line is in no chart. */
    public Integer getLength() {
        AbstractTemplate t = getTemplate();
        // Null when the template is not an LscTemplate, and also when there is no template.
        return t instanceof LscTemplate ? ((LscTemplate) t).getLength() : null;
    }

    @Override
    protected String getPrototypeKey() {
        return "#instance";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitInstanceLine(this);
    }
}
