/*
 * Edge painter that emphasizes a set of edges: isEmphasized reports membership, and adding or
 * clearing highlights repaints every highlighted edge that the view's index holds.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class EdgeHighlighter extends EdgePainter
{
  private Set highlighted;

  public EdgeHighlighter(int z)
  {
    super(8, null, null, null, null, null, null);
    highlighted = new HashSet();
  }

  @Override
  public final boolean isEmphasized(Element e)
  {
    return highlighted.contains(e);
  }

  private void repaintHighlighted()
  {
    Iterator i = highlighted.iterator();
    EditorElementIndex t;

    while (i.hasNext())
    {
      Element e = (Element) i.next();

      // Highlighted elements that have no index in the view are skipped.
      if ((t = (EditorElementIndex) findTable(e))
          != null)
      {
        view.repaintElement(t.indexOf(e, kind));
      }
    }
  }

  public final void addHighlight(Element e)
  {
    highlighted.add(e);
    repaintHighlighted();
  }

  public final void clearHighlights()
  {
    // Repainting must run while the set still holds the edges, because repaintHighlighted only
    // walks the set; clearing first would leave the old highlights unrepainted.
    repaintHighlighted();
    highlighted.clear();
  }
}
