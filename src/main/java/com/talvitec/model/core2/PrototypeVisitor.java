package com.talvitec.model.core2;

/**
 * Visitor for a prototype tree: besides the local properties it also visits the element values
 * of properties ("#template", "#location", ...), so every prototype is reached.
 */
public class PrototypeVisitor extends AbstractVisitor {
    public PrototypeVisitor() {
    }

    @Override
    public void visitElement(Element element) {
        super.visitElement(element);
        for (Property p : element.properties.values().toArray(new Property[0]))
            if (p.getValue() instanceof Element)
                ((Element) p.getValue()).accept(this);
    }
}
