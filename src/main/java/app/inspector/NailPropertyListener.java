/*
 * Keeps the nail decorator current: a changed property updates the element that owns it, and nodes
 * inserted under or removed from a watched node are attached or detached as nails.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailPropertyListener extends AbstractEventListener
{
  private NailDecorator decorator;

  NailPropertyListener(NailDecorator decorator)
  {
    super();
    this.decorator = decorator;
  }

  public final void propertyChanged(Property property, String name, 
      Object oldvalue, Object newvalue)
  {
    Element node = property.getParent();

    decorator.updateElement(node);
  }

  public final void afterInsertion(Node parent, Node child)
  {
    // Children must be Nail instances; any other node type throws ClassCastException at this cast.
    decorator.attachNail((Nail) child);
  }

  public final void beforeRemoval(Node parent, Node child)
  {
    decorator.detachNail((Nail) child);
  }
}
