/*
 * Visitor that asks the decorator to update each nail it reaches, so a full template walk redraws
 * every nail.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailRefreshVisitor extends AbstractVisitor
{
  private NailDecorator decorator;

  NailRefreshVisitor(NailDecorator decorator)
  {
    super();
    this.decorator = decorator;
  }

  public final void visitNail(Nail node)
  {
    decorator.updateElement(node);
  }
}
