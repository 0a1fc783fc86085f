package com.talvitec.model.core2;

/** Removes a template from its document. */
public class RemoveTemplateCommand implements Command {
    private final AbstractTemplate template;
    private final Document document;
    private Node after;

    public RemoveTemplateCommand(AbstractTemplate template) {
        this.template = template;
        this.document = template.getDocument();
    }

    public void execute() {
        after = template.previous;
        template.remove();
    }

    public void undo() {
        document.insert(template, after);
    }

    /** The template while it is in the document, else its neighbour or the document. */
    public Object getModifiedElement() {
        if (template.getParent() != null)
            return template;
        return after != null ? after : document.getFirst() != null ? document.getFirst() : document;
    }
}
