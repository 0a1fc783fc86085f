/*
 * Adds the label of every element built from the given prototype; addElement skips a null or empty
 * label.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class PrototypeApplyVisitor extends AbstractVisitor {
    private LabelPainter owner;
    private Element prototype;

    PrototypeApplyVisitor(LabelPainter owner, Element prototype) {
        this.owner = owner;
        this.prototype = prototype;
    }

    @Override
    public final void visitElement(Element element) {
        // Identity comparison, so only elements sharing this exact prototype object qualify.
        if (element.getPrototype() == prototype) {
            owner.addElement(element.getLocalProperty(owner.propertyName));
        }
    }
}
