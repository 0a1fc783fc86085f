/*
 * Draws each tree node with the text of the property named by its "#tree.label" value. Regular
 * templates and LSC templates then get their own icons, which are loaded once in the constructor.
 */
package app.inspector;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TemplateTreeCellRenderer extends DefaultTreeCellRenderer {
    
    private ImageIcon templateIcon;
    private ImageIcon lscTemplateIcon;
    
    public TemplateTreeCellRenderer(TemplateTree tree) {
    	// Icons are looked up through the system class loader; an image that is not found leaves
    	// that icon null.
    	URL templateImgURL = ClassLoader.getSystemResource("com/talvitec/resource/images/templateicon.gif");
    	templateIcon = (templateImgURL == null ? null : new ImageIcon(templateImgURL));
    	
    	URL lscTemplateImgURL = ClassLoader.getSystemResource("com/talvitec/resource/images/lsctemplateicon.gif");
    	lscTemplateIcon = (lscTemplateImgURL == null ? null : new ImageIcon(lscTemplateImgURL));
    }
    
    public final Component getTreeCellRendererComponent(JTree tree, Object value,
						boolean sel, boolean expanded,
						boolean leaf, int row, boolean hasFocus) {
    	// Every node value is cast to Element and must carry a "#tree.label" property, or
    	// rendering fails.
    	Element element = (Element)value;
    	String prop = element.getPropertyValue("#tree.label").toString();
    	String label = element.getPropertyValue(prop).toString();
    	
    	super.getTreeCellRendererComponent(tree, label, sel, expanded, leaf, row, hasFocus);

    	// Nodes of neither type keep the icon the default renderer chose for them.
    	if (value instanceof Template)
            setIcon(templateIcon);
    	else if(value instanceof LscTemplate)
        	setIcon(lscTemplateIcon);

        return this;
    }
}
