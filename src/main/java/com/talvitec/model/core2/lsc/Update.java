package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.util.Map;

/**
 * An update: a box with the text "update" at y on one instance line, optionally tied to the
 * condition it was created on.
 */
public class Update extends AnchoredElement {
    public Condition anchoredToCondition;

    public Update(Element prototype) {
        super(prototype);
    }

    public Condition getAnchoredToCondition() {
        return anchoredToCondition;
    }

    public void setAnchoredToCondition(Condition c) {
        anchoredToCondition = c;
    }

    @Override
    protected void remap(Map<Node, Node> copies) {
        // Anchors are remapped first, as for any anchored element.
        super.remap(copies);
        // A tied condition that was copied is replaced by its copy; otherwise the original is
        // kept.
        anchoredToCondition = (Condition) copies.getOrDefault(anchoredToCondition, anchoredToCondition);
    }

    @Override
    protected String getPrototypeKey() {
        return "#update";
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitUpdate(this);
    }
}
