package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * A live sequence chart: instance lines, messages, conditions, updates and a prechart. All
 * instance lines share the chart's "length".
 */
public class LscTemplate extends AbstractTemplate {

    public LscTemplate(Element prototype) {
        super(prototype);
    }

    /** A new instance line, not yet inserted. */
    public InstanceLine createInstanceLine() {
        // Each factory builds on the element held under its "#" property key, which matches that
        // class's getPrototypeKey.
        return new InstanceLine((Element) getPropertyValue("#instance"));
    }

    /** A new message, not yet inserted. */
    public Message createMessage() {
        return new Message((Element) getPropertyValue("#message"));
    }

    /** A new condition, not yet inserted. */
    public Condition createCondition() {
        return new Condition((Element) getPropertyValue("#condition"));
    }

    /** A new update, not yet inserted. */
    public Update createUpdate() {
        return new Update((Element) getPropertyValue("#update"));
    }

    /** A new prechart, not yet inserted. */
    public Prechart createPrechart() {
        return new Prechart((Element) getPropertyValue("#prechart"));
    }

    /** The length of every instance line. */
    public int getLength() {
        // Throws unless "length", set locally or inherited, holds a Number.
        return ((Number) getPropertyValue("length")).intValue();
    }

    @Override
    protected String getPrototypeKey() {
        return "#lscTemplate";
    }
}
