package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

import java.util.Map;

/**
 * A message: a horizontal arrow at y from the source instance line to the target instance line.
 * An end that is not attached (while the message is drawn or an end is dragged) lies at the
 * message's own x. The label "message" is centred at a point of the span given by its "f" (0 is
 * the source, 1 the target); f = 10 means the label's own x is used instead.
 */
public class Message extends LscElement {
    private InstanceLine source, target;

    public Message(Element prototype) {
        super(prototype);
    }

    public InstanceLine getSource() {
        return source;
    }

    public InstanceLine getTarget() {
        return target;
    }

    public void setSource(InstanceLine line) {
        source = line;
    }

    public void setTarget(InstanceLine line) {
        target = line;
    }

    public int getSourceX() {
        // A loose end falls back to the message's own x, and so does getTargetX below.
        return source != null ? source.getX() : getX();
    }

    public int getTargetX() {
        return target != null ? target.getX() : getX();
    }

    @Override
    protected int getLabelX(Property label, int x) {
        Object f = label.getPropertyValue("f");
        // Labels other than "message", a missing f, and f = 10 all keep the given x.
        if (!"message".equals(label.getName()) || f == null || ((Float) f).floatValue() == 10)
            return x;
        // Interpolates along the span: source 100, target 300 and f 0.25 give 150. f may lie
        // outside 0 to 1.
        return Math.round(getSourceX() + ((Float) f).floatValue() * (getTargetX() - getSourceX()));
    }

    @Override
    protected String getPrototypeKey() {
        return "#message";
    }

    @Override
    protected void remap(Map<Node, Node> copies) {
        source = (InstanceLine) copies.getOrDefault(source, source);
        // Ends that were not copied keep pointing at the original lines.
        target = (InstanceLine) copies.getOrDefault(target, target);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitMessage(this);
    }
}
