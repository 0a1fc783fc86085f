/*
 * Computes a flow layout's preferred size in two passes over the visible children. The first pass
 * finds the largest preferred width, and the second packs the children into rows no wider than
 * that, adding the vertical gap between rows. Insets and one gap on each side are added at the
 * end. Only the preferred size is computed here; placing the components is left to FlowLayout.
 */
package app.inspector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public final class WrapFlowLayout extends FlowLayout
{
  public WrapFlowLayout (int align, int hgap, int vgap)
  {
    super (FlowLayout.LEFT, 5, 5);
  }

  // Rows are wrapped at the width of the widest visible component.
  public final Dimension preferredLayoutSize (Container target)
  {
    Dimension retVal = null;

    // Holding the tree lock keeps the component list and sizes steady while they are read, as AWT
    // layout managers are expected to do.
    synchronized (target.getTreeLock ())
    {
      retVal = new Dimension (0, 0);
      int componentCount = target.getComponentCount ();

      for (int i = 0; i < componentCount; i++)
      {
        Component component = target.getComponent (i);

        if (component.isVisible ())
        {
          Dimension size = component.getPreferredSize ();
          retVal.width = Math.max (retVal.width, size.width);
        }
      }

      int lineWidth = 0;
      int lineHeight = 0;

      for (int i = 0; i < componentCount; i++)
      {
        Component component = target.getComponent (i);

        if (component.isVisible ())
        {
          Dimension size = 
            component.getPreferredSize ();

          // A child that would push the row past the widest width starts a new row, which never
          // happens for the first child, since no child is wider. For example, widths 40, 30 and
          // 20 with heights 10, 12 and 8 give three rows: 10+5+12+5+8 = 40 high with a vgap of 5.
          if (lineWidth + size.width > retVal.width)
          {
            retVal.height += getVgap () + lineHeight;
            lineHeight = 0;
            lineWidth = 0;
          }

          lineHeight = Math.max (lineHeight, size.height);
          lineWidth += size.width;
        }
      }

      // This adds the height of the last row, which the loop never closes.
      retVal.height += lineHeight;

      Insets insets = target.getInsets ();
      // Shifting left by one doubles the gap, giving one gap on each side.
      retVal.width += insets.left + insets.right + (getHgap () << 1);
      retVal.height += insets.top + insets.bottom + (getVgap () << 1);
    }

    return retVal;
  }
}
