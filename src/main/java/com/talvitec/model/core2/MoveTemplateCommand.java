package com.talvitec.model.core2;

/** Moves a template of the document after the given node (null: to the front). */
public class MoveTemplateCommand implements Command {
    private final Document document;
    private final AbstractTemplate template;
    private Node after;

    public MoveTemplateCommand(Document document, Node after, AbstractTemplate template) {
        this.document = document;
        this.after = after;
        this.template = template;
    }

    public void execute() {
        after = moveAfter(after);
    }

    public void undo() {
        after = moveAfter(after);
    }

    /** Moves the template and returns the node it was after. */
    private Node moveAfter(Node node) {
        Node old = template.previous;
        template.unlink();
        document.link(template, node);
        template.fire(l -> l.afterMove(document, template));
        return old;
    }

    public Object getModifiedElement() {
        return template;
    }
}
