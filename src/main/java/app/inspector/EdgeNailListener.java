/*
 * Edge listener that keeps a nail decorator in step with the edge's children: each inserted child
 * is walked with the attach visitor, and each child about to be removed is walked with the detach
 * visitor.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class EdgeNailListener extends AbstractEventListener
{
  private NailDecorator decorator;

  EdgeNailListener(NailDecorator decorator)
  {
    super();
    this.decorator = decorator;
  }

  public final void afterInsertion(Node parent, Node child)
  {
    child.acceptSafe(decorator.attachVisitor);
  }

  public final void beforeRemoval(Node parent, Node child)
  {
    child.acceptSafe(decorator.detachVisitor);
  }
}
