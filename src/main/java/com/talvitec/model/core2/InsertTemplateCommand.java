package com.talvitec.model.core2;

/** Inserts a template into the document after the given node (null: at the front). */
public class InsertTemplateCommand extends InsertElementCommand {
    public InsertTemplateCommand(Document document, Node after, AbstractTemplate template) {
        super(document, after, template);
    }
}
