/*
 * Edits template nodes only. It finds the property named by an element's "#tree.label" value and
 * gives that property's text to the default editor as the starting value. Any other node gets no
 * editor component.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TemplateTreeCellEditor extends DefaultTreeCellEditor {
    
    public TemplateTreeCellEditor(TemplateTree tree, JTree realTree, DefaultTreeCellRenderer renderer) {
        super(realTree, renderer);
    }

    public final Component getTreeCellEditorComponent(JTree tree, Object value,
						boolean isSelected, boolean expanded,
						boolean leaf, int row) {
        String label = null;
        if(value instanceof AbstractTemplate) {
        	Element element = (Element)value;
        	// "#tree.label" holds a property name, not the text itself; the shown text is the
        	// value of the property it names.
        	String prop = element.getPropertyValue("#tree.label").toString();
        	label = element.getPropertyValue(prop).toString();
        	return super.getTreeCellEditorComponent(tree, label, isSelected, expanded, leaf, row);
        }
        
        return null;
    }
}
