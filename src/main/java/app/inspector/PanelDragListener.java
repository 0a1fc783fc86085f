/*
 * Lets the user pull a ModePanel out into a floating JDialog by dragging with the left button. The
 * first drag event stores the left panel's cursor, shows a move cursor, creates the dialog once
 * and reuses it later, sizes it to the left panel and offsets it by the press point. Release with
 * button 1 restores the stored cursor, places the dialog and calls ModePanel.moveLeftToDialog.
 * When ModePanel.translucent is set, the dialog is undecorated and 80% opaque while dragged and
 * shown decorated and opaque again on release.
 */
package app.inspector;

import com.talvitec.gui.ModePanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class PanelDragListener extends MouseAdapter
{
  /**
   * Package-private so DragDialogCloseListener can pass it back to ModePanel.
   */
  final ModePanel panel;

  public PanelDragListener(ModePanel panel)
  {
    this.panel = panel;
  }

  /**
   * The offset towards the previous drag position.
   */
  private int offsetX, offsetY;

  /**
   * Invariant: dragCursor == null <=> !dragging.
   */
  private Cursor dragCursor = null;

  /**
   * The press point becomes the offset: pressed at (10,5) and dragged to screen (300,200), the
   * dialog goes to (290,195).
   */
  @Override
  public final void mousePressed(MouseEvent e)
  {
    if(dragCursor == null)
    {
      if (e.getButton() == MouseEvent.BUTTON1)
      {
        offsetX = e.getX();
        offsetY = e.getY();
      }
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    if(dragCursor != null)
    {
      if (e.getButton() == MouseEvent.BUTTON1)
      {
	ModePanel.getLeftPanel(panel).setCursor(dragCursor);
        ModePanel.getDialog(panel).setCursor(dragCursor);
        ModePanel.getDialog(panel).setLocation(e.getXOnScreen()-offsetX,
                                  e.getYOnScreen()-offsetY);
        if (ModePanel.translucent)
        {
          ModePanel.getDialog(panel).setVisible(false);
          ModePanel.getDialog(panel).setOpacity(1.0F);
          // The dialog is disposed first because Swing only allows setUndecorated on a window that
          // is not displayable.
          ModePanel.getDialog(panel).dispose();
          ModePanel.getDialog(panel).setUndecorated(false);
          ModePanel.getDialog(panel).setVisible(true);
        }
	ModePanel.moveLeftToDialog(panel);
      }
    }
    dragCursor = null;
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    // A null dragCursor with button 1 held starts a drag; later events only move the dialog.
    if(dragCursor == null && ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) > 0))
    {
      dragCursor = ModePanel.getLeftPanel(panel).getCursor();
      Cursor cursor = new Cursor(Cursor.MOVE_CURSOR);
      ModePanel.getLeftPanel(panel).setCursor(cursor);
      if (ModePanel.getDialog(panel) == null)
      {
        ModePanel.setDialog(panel,new JDialog(new JFrame(),ModePanel.getCaption(panel)));
        // Closing is handled by DragDialogCloseListener instead of the default hide.
        ModePanel.getDialog(panel).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        ModePanel.getDialog(panel).addWindowListener(new DragDialogCloseListener(this));
        ModePanel.getDialog(panel).setIconImages(JOptionPane.getFrameForComponent(panel).getIconImages());
        ModePanel.getDialog(panel).getContentPane().setLayout(new BorderLayout());
      }
      if (ModePanel.translucent)
      {
	ModePanel.getDialog(panel).setUndecorated(true);
        ModePanel.getDialog(panel).setOpacity(0.8F);
      }
      ModePanel.getDialog(panel).setSize(ModePanel.getLeftPanel(panel).getSize());
      ModePanel.getDialog(panel).setLocation(e.getXOnScreen()-offsetX,
                                e.getYOnScreen()-offsetY);
      ModePanel.getDialog(panel).setCursor(cursor);
      ModePanel.getDialog(panel).setVisible(true);
    }
    else if (ModePanel.getDialog(panel) != null)
    {
      ModePanel.getDialog(panel).setLocation(e.getXOnScreen()-offsetX,
                                e.getYOnScreen()-offsetY);
    }
  }
}
