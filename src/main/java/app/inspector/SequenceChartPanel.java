/*
 * Draws the trace events held by a MessageSequenceChart and keeps the drawing in step with a
 * ListSelectionModel. Moving the mouse highlights the row under the pointer, and a press draws an
 * inner band on that row. Releasing the button selects the row under the pointer, or extends the
 * selection from the anchor when Shift is held; the Up and Down keys move the lead in the same
 * way. Every selection change arrives in valueChanged, which repaints the panel and scrolls the
 * lead row into view. The Scrollable methods make it scroll by rows inside a viewport.
 */
package app.inspector;

import com.talvitec.gui.simulator2.MessageSequenceChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SequenceChartPanel
  extends JPanel
  implements
   FocusListener,
   KeyListener,
   MouseListener,
   MouseMotionListener,
   Scrollable,
   ListSelectionListener
{
 
  private MessageSequenceChart chart;
  private ListSelectionModel selectionModel;
  /**
   * This flag is true from a mouse press until the next selection, and paintComponent draws the
   * press band only while it is set.
   */
  private boolean pressed = false;
  /**
   * Holds the event index under the pointer, or -1 for none. It is cleared after every selection
   * and whenever the pointer leaves the panel.
   */
  private int hoverIndex = -1;

  SequenceChartPanel (MessageSequenceChart seqChart, ListSelectionModel selModel)
  {
    this.chart = seqChart;
    this.selectionModel = selModel;
    
    // No motion listener is added here: mouseEntered adds it and mouseExited removes it, so hover
    // tracking runs only while the pointer is inside the panel.
    this.addFocusListener (this);
    this.addKeyListener (this);
    this.addMouseListener (this);
    selModel.addListSelectionListener (this);

    this.setBackground (Color.white);
  }

  public final void paintComponent (Graphics g)
  {
    super.paintComponent (g);

    Graphics2D g2d = (Graphics2D) g;

    // Desktop text rendering hints are applied when the toolkit provides them, so the chart text
    // follows the platform settings.
    Map map = (Map) Toolkit.getDefaultToolkit ().
          getDesktopProperty ("awt.font.desktophints");
    if (map != null)
      g2d.addRenderingHints (map);

    TraceListModel2 eventList = this.chart.getTrace ();
    int width = this.getWidth ();

    int min = this.selectionModel.getMinSelectionIndex (), 
        max = this.selectionModel.getMaxSelectionIndex ();

    // A selection start or hover index at or past the trace size is treated as none, so no band is
    // drawn below the last event.
    if (min >= eventList.getSize ())
      min = -1;

    if (this.hoverIndex >= eventList.getSize ())
      this.hoverIndex = -1;

    // Paint order matters: the hover row comes first, then the selection band and focus outline,
    // and the events last so that they sit on top of the fills.
    if (this.hoverIndex != -1)
    {
      g2d.setColor (this.chart.lineColor);
      
      g2d.fillRect (
        0, MessageSequenceChart.eventIndexToY(this.hoverIndex),
        width,
        MessageSequenceChart.logEventHeight);

      if (this.pressed)
      {
        g2d.setColor (this.chart.bandColor);
        g2d.fillRect (
          0, MessageSequenceChart.eventIndexToY(this.hoverIndex) + 2, 
          width, MessageSequenceChart.logEventHeight - 4);
      }
    }

    if (min != -1)
    {
      g2d.setColor (this.chart.processColorA);
      // The band covers rows min to max, inset by 2 pixels at top and bottom. For example, min 2
      // and max 4 give 3 rows, starting at row 2's y plus 2, with a height of 3*logEventHeight-4.
      int eventH = max - min + 1;
      
      g2d.fillRect
        (0, MessageSequenceChart.eventIndexToY(min) + 2, width,
          eventH * MessageSequenceChart.logEventHeight - 4);

      // The focus outline sits one pixel inside the band and is drawn only while the panel holds
      // focus; focusGained and focusLost repaint so it appears and disappears.
      if (this.hasFocus ())
      {
        g2d.setColor (this.chart.processColorB);
        g2d.drawRect
          (1, MessageSequenceChart.eventIndexToY(min) + 3, width - 3,
            eventH * MessageSequenceChart.logEventHeight - 7);
      }
    }

    // Only the events that meet the clip are drawn. The first index starts one row above the row
    // at the clip top, clamped at 0, and the last index is clamped to the final event.
    Rectangle r = g2d.getClipBounds ();

    if (r == null)
    {
      // Without a clip every event is drawn; for an empty trace the range passed is 0 to -1.
      this.chart.drawEvents (
        g2d, 0, eventList.getSize () - 1, this.hoverIndex);
    }
    else
    {
      min = Math.max(
        MessageSequenceChart.yToEventIndex (r.getY ()) - 1, 0);

      max = Math.min (
        MessageSequenceChart.yToEventIndex (r.getY () + r.getHeight ()),
        eventList.getSize () - 1);
      
      this.chart.drawEvents (
        g2d, min, max, this.hoverIndex);
    }
  }

  /*
  =========================================================
      Interface methods for MouseListener / MouseMotionListener
  =========================================================
  */

  public final void mouseDragged (MouseEvent event)
  {
    // intentionally left empty
  }

  public final void mouseMoved (MouseEvent event)
  {
    int oldHoverIndex = this.hoverIndex;
    // The panel repaints only the old and new hover rows, not the whole panel, and only when the
    // index changed.
    this.hoverIndex =
      MessageSequenceChart.yToEventIndex (
        event.getPoint ().y);

    if (oldHoverIndex != this.hoverIndex)
    {
      if (oldHoverIndex != -1)
      {
        int oldY = MessageSequenceChart.eventIndexToY(oldHoverIndex);
        int width = this.getWidth ();
      
        this.repaint (
          0, oldY, width, MessageSequenceChart.logEventHeight);
      }

      if (this.hoverIndex != -1)
      {
        int newY = MessageSequenceChart.eventIndexToY(this.hoverIndex);
        int width = this.getWidth ();

        this.repaint (
          0, newY, width, MessageSequenceChart.logEventHeight);
      }
    }
  }

  public final void mouseClicked (MouseEvent event)
  {
    // intentionally left empty
  }

  public final void mouseEntered (MouseEvent event)
  {
    // The hover row is computed at once, before any motion event arrives, and motion tracking
    // starts.
    this.mouseMoved (event);
    this.addMouseMotionListener (this);
  }

  public final void mouseExited (MouseEvent event)
  {
    this.removeMouseMotionListener (this);
    // Clearing the hover index and repainting removes the last hover band once the pointer has
    // left.
    this.hoverIndex = -1;
    this.repaint ();
  }

  public final void mousePressed (MouseEvent event)
  {
    // Taking focus here lets keyReleased handle the arrow keys after a click, and makes the focus
    // outline appear.
    this.grabFocus ();
    
    this.pressed = true;
    this.repaint (); 
  }

  public final void mouseReleased (MouseEvent event)
  {
    // The row comes from the release point, not the press point, so a drag selects the row where
    // the button is let go.
    int i =
      MessageSequenceChart.yToEventIndex (
        event.getPoint ().y);

    if (event.isShiftDown ()) {
      // With Shift held, the selection runs from the anchor kept by the selection model to the
      // released row.
      this.select (
        this.selectionModel.getAnchorSelectionIndex (), i);
    } else {
      this.select (i, i);
    }
  }

  /**
   * Every selection made here ends the press state and the hover highlight, then hands the
   * interval to the model, whose listeners, this panel included, are told of a change.
   */
  private void select (int from, int to)
  {
    this.pressed = false;
    this.selectionModel.setSelectionInterval (from, to);
    this.hoverIndex = -1;
  
    this.repaint (); 
  }

  /*
  =========================================================
  Interface methods for Scrollable
  =========================================================
  */

  public final Dimension getPreferredSize ()
  {
    // The preferred size is the chart's own width and height, and it also serves as the preferred
    // viewport size.
    return new Dimension (
      this.chart.getChartWidth (), 
      this.chart.getChartHeight ());
  }

  public final Dimension getPreferredScrollableViewportSize ()
  {
    return this.getPreferredSize ();
  }

  public final int getScrollableUnitIncrement (
    Rectangle visibleRect, int orientation, int direction)
  {
    // Arrow-key scrolling in either orientation moves by one event row.
    return MessageSequenceChart.logEventHeight;
  }

  public final int getScrollableBlockIncrement (
    Rectangle visibleRect, int orientation, int direction)
  {
    // Block scrolling moves by one full visible page in the scroll direction.
    return orientation == SwingConstants.VERTICAL 
          ? visibleRect.height : visibleRect.width;
  }

  public final boolean getScrollableTracksViewportWidth ()
  {
    // The panel stretches to the viewport only when the viewport is larger than the chart, so the
    // white background fills the spare space; otherwise the viewport scrolls.
    return this.getParent () instanceof JViewport 
            ? ((JViewport) this.getParent ()).getWidth () 
             > this.getPreferredSize ().width 
            : false;
  }

  public final boolean getScrollableTracksViewportHeight ()
  {
    return this.getParent () instanceof JViewport 
            ? ((JViewport) this.getParent ()).getHeight () 
             > this.getPreferredSize ().height 
            : false;
  }

  /*
  =========================================================
    Interface methods for FocusListener
  =========================================================
  */

  public final void focusGained (FocusEvent focusEvent)
  {
    this.repaint ();
  }

  public final void focusLost (FocusEvent focusEvent)
  {
    this.repaint ();
  }

  public final boolean isFocusable ()
  {
    // The panel must be focusable to receive the key events used for arrow navigation.
    return true;
  }

  /*
  =========================================================
    Interface methods for KeyListener
  =========================================================
  */

  public final void keyPressed (KeyEvent keyEvent)
  {
    // intentionally left empty
  }

  public final void keyReleased (KeyEvent event)
  {
    int leadSelectionIndex = this.selectionModel.getLeadSelectionIndex ();
    TraceListModel2 eventList = this.chart.getTrace ();

    // Down moves the lead one row unless it is already on the last event, and with no selection
    // (lead -1) Down selects row 0. For example, lead 2 with Shift held and anchor 0 selects rows
    // 0 to 3.
    if (event.getKeyCode() == KeyEvent.VK_DOWN && leadSelectionIndex < eventList.getSize () - 1)
    {
      leadSelectionIndex++;
      
      if (event.isShiftDown ()) {
        this.select (
          this.selectionModel.getAnchorSelectionIndex (), leadSelectionIndex);
      } else {
        this.select (leadSelectionIndex, leadSelectionIndex);
      }
    }

    // Up works the same way and stops at row 0. Each key code matches only one branch, so a single
    // release moves the lead by at most one row.
    if (event.getKeyCode() == KeyEvent.VK_UP && leadSelectionIndex > 0)
    {
      leadSelectionIndex--;
      if (event.isShiftDown ()) {
        this.select (
          this.selectionModel.getAnchorSelectionIndex (), leadSelectionIndex);
      } else {
        this.select (leadSelectionIndex, leadSelectionIndex);
      }
    }
  }

  public final void keyTyped (KeyEvent keyEvent)
  {
    // intentionally left empty
  }

  /*
  =========================================================
  Interface methods for ListSelectionListener
  =========================================================
  */

  public final void valueChanged (ListSelectionEvent event)
  {
    // An emptied selection also clears the press and hover state, through select.
    if (this.selectionModel.isSelectionEmpty ())
    {
      this.select (-1, -1);
    }
    else
    {
      // Revalidating lets an enclosing scroll pane pick up a changed chart size.
      this.revalidate ();
      this.repaint ();

      // Scrolls so that the whole lead row, across the full panel width, is visible.
      this.scrollRectToVisible (
        new Rectangle (
          0,
          MessageSequenceChart.eventIndexToY(this.selectionModel.getLeadSelectionIndex()),
          this.getWidth (),
          MessageSequenceChart.logEventHeight));
    }
  }
}
