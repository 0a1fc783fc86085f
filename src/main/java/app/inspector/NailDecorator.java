/*
 * Decorates edge nails. attachNails walks a template with the shared attach visitor, and
 * refreshNails walks it with a new visitor that updates each nail. The two listeners attach or
 * detach nails as edges gain or lose children and update a nail when its properties change.
 * addListeners and removeListeners expect an element holding the edge under #edge and must be
 * paired, so that the same listener objects are removed.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

public final class NailDecorator extends ElementDecorator
{
  /**
   * Visible within the package so that EdgeNailListener can run them on inserted and removed
   * children.
   */
  protected Visitor attachVisitor = new NailAttachVisitor(this);
  protected Visitor detachVisitor = new NailDetachVisitor(this);

  private EventListener edgeListener = new EdgeNailListener(this);
  private EventListener nailListener = new NailPropertyListener(this);

  public NailDecorator(int z)
  {
    super(4);
  }

  @Override
  public final void attachNails(AbstractTemplate diagram)
  {
    diagram.acceptSafe(attachVisitor);
  }

  @Override
  public final void refreshNails(AbstractTemplate diagram)
  {
    diagram.acceptSafe(new NailRefreshVisitor(this));
  }

  @Override
  public final void addListeners(Element edgeElement)
  {
    Element edge = (Element) edgeElement.getPropertyValue("#edge");
    Element nail = (Element) edge.getPropertyValue("#nail");

    edge.addListener(edgeListener);
    // The nail listener sits on the nail node and on its x and y properties: property changes
    // update the nail, and child insertions or removals attach or detach it.
    nail.addListener(nailListener);
    nail.getProperty("x").addListener(nailListener);
    nail.getProperty("y").addListener(nailListener);
  }

  @Override
  public final void removeListeners(Element edgeElement)
  {
    Element edge = (Element) edgeElement.getPropertyValue("#edge");
    Element nail = (Element) edge.getPropertyValue("#nail");

    edge.removeListener(edgeListener);
    nail.removeListener(nailListener);
    nail.getProperty("x").removeListener(nailListener);
    nail.getProperty("y").removeListener(nailListener);
  }
}
