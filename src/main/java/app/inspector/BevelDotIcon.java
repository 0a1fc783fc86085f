/*
 * Paints a sunken dot: one shadow pixel at the top-left and three highlight pixels forming an L to
 * its lower right, within a 3 by 3 area.
 */
package app.inspector;

import com.talvitec.gui.ModePanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class BevelDotIcon implements Icon
{
  public BevelDotIcon(ModePanel panel)
  {
  }

  @Override
  public final void paintIcon(Component c,
                        Graphics  g,
                        int       x,
                        int       y)
  {
    // Colours come from UIManager on each paint.
    g.setColor(UIManager.getColor("controlShadow"));
    g.drawLine(x,y,x,y);
    g.setColor(UIManager.getColor("controlLtHighlight"));
    g.drawLine(x,y+1,x+1,y+1);
    g.drawLine(x+1,y+1,x+1,y);
  }

  @Override
  public final int getIconWidth()
  {
    return 3;
  }

  @Override
  public final int getIconHeight()
  {
    return 3;
  }
}
