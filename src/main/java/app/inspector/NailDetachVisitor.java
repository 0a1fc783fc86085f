/*
 * Visitor that passes each nail it reaches to the decorator's detachNail; other node kinds get no
 * handling here.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailDetachVisitor extends AbstractVisitor
{
  private NailDecorator decorator;

  NailDetachVisitor(NailDecorator decorator)
  {
    super();
    this.decorator = decorator;
  }

  public final void visitNail(Nail node)
  {
    decorator.detachNail(node);
  }
}
