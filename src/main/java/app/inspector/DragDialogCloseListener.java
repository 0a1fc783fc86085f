/*
 * Handles a close request on the floating dialog by passing the owning drag listener's panel to
 * ModePanel.moveLeftToPanel.
 */
package app.inspector;

import com.talvitec.gui.ModePanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DragDialogCloseListener extends WindowAdapter
{
  private PanelDragListener parent;

  DragDialogCloseListener (PanelDragListener p)
  {
    parent = p;
  }

  @Override
  public final void windowClosing(WindowEvent e)
  {
    ModePanel.moveLeftToPanel(parent.panel);
  }

}
