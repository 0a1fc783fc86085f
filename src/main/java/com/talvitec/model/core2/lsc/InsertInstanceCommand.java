package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Node;

/**
 * Inserts an instance line into a chart at once; move sets its x while it is pending. The line
 * joins the view's prechart, if there is one.
 */
public class InsertInstanceCommand extends AbstractTransaction {
    private final AbstractTemplate template;
    private final Node after;
    private final InstanceLine line;
    private final ViewWorkAround view;

    public InsertInstanceCommand(AbstractTemplate t, Node after, InstanceLine line, ViewWorkAround v) {
        super(t.getDocument());
        this.template = t;
        this.after = after;
        this.line = line;
        this.view = v;
        execute();
    }

    public void execute() {
        template.insert(line, after);
        // The index is asked from the view each time; undo removes the line at the index it then
        // reports.
        view.addInstanceLine(view.getPrechartIndex(), line);
    }

    public void undo() {
        // Reverse order of execute: the view first, then the model.
        view.removeInstanceLine(view.getPrechartIndex(), line);
        line.remove();
    }

    @Override
    public void move(int x, int y) {
        // Only x changes; the header stays at y 0.
        line.setProperty("x", x);
    }

    public Object getModifiedElement() {
        // The template once undone, since the line then has no parent.
        return line.getParent() != null ? line : template;
    }
}
