/*
 * Asks a yes/no question in a modal pane over the stored frame and returns true only when Yes is
 * chosen; confirm makes the same call.
 */
package app.inspector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class ConfirmDialog extends DialogBase
{
  private String title;
  private JFrame frame;

  public ConfirmDialog(JFrame  frame,
                       String title)
  {
    this.title = title;
    this.frame = frame;
  }

  @Override
  public final boolean show(String text)
  {
    super.show(text);
    // Closing the pane without choosing also gives false.
    if (JOptionPane.showConfirmDialog(frame, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      return true;
    return false;
  }

  public final boolean confirm(String text)
  {
    return show(text);
  }

}
