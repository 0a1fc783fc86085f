/*
 * Location figure that emphasizes at most one location, drawing it in EMPH_COL while every other
 * location keeps the superclass color.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class LocationHighlighter extends LocationFigure
{
  private Element highlighted = null;

  public LocationHighlighter(int z)
  {
    super(10, null, null, null);
  }

  @Override
  public final Color colorFor(ElementIndex t, int i, Color c)
  {
    // The match is by identity, not by equals.
    if (t.elements[i] == highlighted)
    {
      return EMPH_COL;
    }
    else
    {
      return super.colorFor(t, i, c);
    }
  }

  private void updateHighlight()
  {
    ElementIndex t;

    if (highlighted != null && 
        (t = findTable(highlighted)) != null)
    {
      view.repaintElement(t.indexOf(highlighted, kind));
    }
  }

  public final void setHighlighted(Element highlighted)
  {
    // Repaints the old location before the swap and the new one after, so both the one losing and
    // the one gaining emphasis redraw; setting the same element again does nothing.
    if (this.highlighted != highlighted)
    {
      updateHighlight();
      this.highlighted = highlighted;
      updateHighlight();
    }
  }
}
