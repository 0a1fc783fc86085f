/*
 * Lists one callback per kind of model element, with the LSC kinds at the end; adding a method
 * here forces every implementing class to provide it.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

/** Visitor of the document model; Element.accept calls the method for the element's class. */
public interface Visitor {
    void visitElement(Element element);

    void visitNode(Node node);

    /**
     * Property.accept calls this.
     */
    void visitProperty(Property property);

    void visitDocument(Document document);

    /**
     * Takes AbstractTemplate, the common base of Template and LscTemplate.
     */
    void visitTemplate(AbstractTemplate template);

    void visitLocation(Location location);

    void visitBranchPoint(BranchPoint branchPoint);

    void visitEdge(Edge edge);

    void visitNail(Nail nail);

    void visitInstanceLine(InstanceLine instanceLine);

    void visitMessage(Message message);

    void visitCondition(Condition condition);

    void visitUpdate(Update update);

    void visitPrechart(Prechart prechart);

    void visitCut(Cut cut);
}
