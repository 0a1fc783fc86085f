/*
 * Visits elements as its base visitor does, but first passes each element that has a "#tree.label"
 * property value to visitLabeled with that value.
 */
package app.inspector;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.PrototypeVisitor;

abstract class LabelVisitor extends PrototypeVisitor {
	
	public abstract void visitLabeled(Element element, String label); 
	
	public void visitElement(Element e)  {
		String name; 
		if( (name = (String)e.getPropertyValue("#tree.label")) != null )
			visitLabeled(e, name);
  		super.visitElement(e);
	}
}
