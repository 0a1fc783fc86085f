/*
 * Paints a tiny raised corner from look-and-feel colours: light pixels at the top-left, shadow
 * pixels at the bottom-right, inside the reported 4 by 4 area.
 */
package app.inspector;

import com.talvitec.gui.ModePanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class BevelCornerIcon implements Icon
{
  public BevelCornerIcon(ModePanel panel)
  {
  }

  @Override
  public final void paintIcon(Component c,
                        Graphics  g,
                        int       x,
                        int       y)
  {
    // Colours are looked up on every paint, so a look-and-feel change shows at the next repaint.
    g.setColor(UIManager.getColor("controlLtHighlight"));
    g.drawLine(x,y,x+1,y);
    g.drawLine(x,y+1,x,y+1);
    g.setColor(UIManager.getColor("controlHighlight"));
    g.drawLine(x+1,y+1,x+1,y+1);
    g.setColor(UIManager.getColor("controlShadow"));
    g.drawLine(x+1,y+2,x+2,y+2);
    g.drawLine(x+2,y+2,x+2,y+1);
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
