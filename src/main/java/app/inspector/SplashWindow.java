/*
 * Undecorated window that shows an image with a white caption over it, packed to fit its contents.
 */
package app.inspector;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.OverlayLayout;

public final class SplashWindow extends JWindow
{
  private JLabel textLabel;
  private JLabel iconLabel;

  public SplashWindow(ImageIcon icon, String text)
  {
    textLabel = new JLabel(text, JLabel.CENTER);
    textLabel.setAlignmentX(0.5f);
    textLabel.setAlignmentY(1.0f);
    textLabel.setForeground(Color.WHITE);

    iconLabel = new JLabel(icon);
    iconLabel.setAlignmentX(0.5f);
    iconLabel.setAlignmentY(0.99f);
    
    JPanel panel = new JPanel();
    // The text label is added first and so paints above the image; bottom alignments of 1.0 and
    // 0.99 put the caption near the image's lower edge.
    panel.setLayout(new OverlayLayout(panel));
    panel.add(textLabel);
    panel.add(iconLabel);
    getContentPane().add(panel);
    pack();
  }

  public final void center()
  {
    // A null argument centres the window on the screen.
    setLocationRelativeTo(null);
  }
}
