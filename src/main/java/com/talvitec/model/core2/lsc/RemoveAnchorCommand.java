/*
 * Removes one instance line from a condition's anchors as an undoable step. removeAnchor does the
 * first removal and records the index and the update the view ties to that condition and line.
 * execute and undo then replay or reverse that change. removeAnchor must run first: execute and
 * undo do nothing while index is -1, and they need the view it stores.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

/**
 * Takes an instance line out of the anchors of a condition (never its last one). An update tied
 * to the condition on that line is removed with it.
 */
public class RemoveAnchorCommand extends AbstractTransaction {
    private final Condition condition;
    private final InstanceLine line;
    private final AbstractTemplate template;
    private ViewWorkAround view;
    private int index = -1;
    private Update update;

    public RemoveAnchorCommand(Document d, Element anchored, InstanceLine line) {
        super(d);
        this.condition = (Condition) anchored;
        this.line = line;
        this.template = anchored.getTemplate();
    }

    public void removeAnchor(ViewWorkAround v) {
        view = v;
        // index is assigned only when the condition has more than one anchor, so a single-anchor
        // condition leaves it -1 and the command stays a no-op; a line that is not an anchor also
        // yields -1.
        if (condition.anchors.size() > 1 && (index = condition.anchors.indexOf(line)) >= 0) {
            condition.anchors.remove(index);
            update = v.getAnchoredToConditionUpdate(condition, line);
            v.populateCondition(template);
        }
    }

    public void execute() {
        if (index >= 0) {
            condition.anchors.remove(index);
            if (update != null)
                update.remove();
            view.populateCondition(template);
        }
    }

    public void undo() {
        if (index >= 0) {
            // Reinserting at the recorded index restores the order, e.g. anchors [a, b, c] with b
            // taken from index 1 come back as [a, b, c].
            condition.anchors.add(index, line);
            if (update != null)
                template.insert(update, template.getLast());
            view.populateCondition(template);
        }
    }

    public Object getModifiedElement() {
        return condition;
    }
}
