/*
 * Visitor that appends each visited template to a caller-supplied list and its name property to a
 * second list. Index i in both lists therefore refers to the same template.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

import java.util.ArrayList;

public final class TemplateCollector extends AbstractVisitor {
    private ArrayList templates;
    private ArrayList names;

    public TemplateCollector(final SystemInspector systemInspector, final ArrayList templates, final ArrayList names) {
        this.templates = templates;
        this.names = names;
    }

    public final void visitTemplate(final AbstractTemplate template) {
        this.templates.add(template);
        this.names.add((String)template.getPropertyValue("name"));
    }
}
