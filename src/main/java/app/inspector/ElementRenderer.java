/*
 * Contract for a painter of one element kind: initialize binds it to a view, a kind and a
 * document, with one overload per view type. The attach and detach methods follow documents and
 * templates, and paint, contains and setSelected act on an element by its position in an index.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

public interface ElementRenderer
{
  public void initialize(SimulationTracePanel panel,
      EditorElementKind kind, Document doc);

  public void initialize(LscDiagramView panel,
      LscElementType kind, Document doc);

  public void detachDocument(Document doc);

  public void attachTemplate(AbstractTemplate template);

  public void detachTemplate(AbstractTemplate template);

  public void paint(ElementIndex coloring, int idx, Graphics2D g);

  public boolean contains(ElementIndex coloring, int idx, 
      double x, double y);
  
  public void setSelected(ElementIndex coloring, int idx, boolean selected);
}
