/*
 * Paints a short diagonal of four pixels from the top-left to the bottom-right corner of its 4 by
 * 4 area, alternating highlight and dark shadow, so it reads as an engraved groove.
 */
package app.inspector;

import com.talvitec.gui.ModePanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class EngravedCornerIcon implements Icon
{
  public EngravedCornerIcon(ModePanel panel)
  {
  }

  @Override
  public final void paintIcon(Component c,
                        Graphics  g,
                        int       x,
                        int       y)
  {
    g.setColor(UIManager.getColor("controlHighlight"));
    g.drawLine(x,y,x,y);
    g.drawLine(x+2,y+2,x+2,y+2);
    g.setColor(UIManager.getColor("controlDkShadow"));
    g.drawLine(x+1,y+1,x+1,y+1);
    g.drawLine(x+3,y+3,x+3,y+3);
  }

  @Override
  public final int getIconWidth()
  {
    return 4;
  }

  @Override
  public final int getIconHeight()
  {
    return 4;
  }
}
