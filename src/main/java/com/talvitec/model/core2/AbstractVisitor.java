/*
 * Gives every visit method a default that walks the whole subtree, so a subclass overrides only
 * the kinds it handles and calls super to keep descending. Each element's properties are visited
 * before its children, and children are visited in list order.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

/**
 * Visitor whose defaults walk the whole tree: each kind goes to visitNode, which visits the
 * element (its local properties) and then each child in order; visitProperty goes to
 * visitElement.
 */
public class AbstractVisitor implements Visitor {
    public AbstractVisitor() {
    }

    /** Accepts each local property of the element. */
    public void visitElement(Element element) {
        // Iterates over a copy of the properties, so a visitor that adds or removes properties
        // while visiting does not break the loop; the order is the map's insertion order.
        for (Property p : element.properties.values().toArray(new Property[0]))
            p.accept(this);
    }

    public void visitNode(Node node) {
        visitElement(node);
        // Each child dispatches through its own accept, so it reaches the visit method for its
        // kind rather than visitNode directly.
        for (Node c = node.getFirst(); c != null; c = c.getNext())
            c.accept(this);
    }

    public void visitProperty(Property property) {
        // A property is itself an element, so its own sub-properties are walked too; the recursion
        // ends at properties without local ones.
        visitElement(property);
    }

    public void visitDocument(Document document) {
        visitNode(document);
    }

    public void visitTemplate(AbstractTemplate template) {
        visitNode(template);
    }

    public void visitLocation(Location location) {
        visitNode(location);
    }

    public void visitBranchPoint(BranchPoint branchPoint) {
        visitNode(branchPoint);
    }

    public void visitEdge(Edge edge) {
        visitNode(edge);
    }

    public void visitNail(Nail nail) {
        visitNode(nail);
    }

    public void visitInstanceLine(InstanceLine instanceLine) {
        visitNode(instanceLine);
    }

    public void visitMessage(Message message) {
        visitNode(message);
    }

    public void visitCondition(Condition condition) {
        visitNode(condition);
    }

    public void visitUpdate(Update update) {
        visitNode(update);
    }

    public void visitPrechart(Prechart prechart) {
        visitNode(prechart);
    }

    public void visitCut(Cut cut) {
        visitNode(cut);
    }
}
