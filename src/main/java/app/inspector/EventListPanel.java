/*
 * Displays the chart's event log as a column of rows, each logEventHeight pixels tall, placed
 * through MessageSequenceChart's eventTop and eventIndexAt. The selected rows are held in a shared
 * ListSelectionModel. Mouse releases and the up and down keys change the selection through
 * selectInterval, and valueChanged responds to any selection change by repainting and scrolling
 * the lead row into view. A hover row is tracked only while the pointer is inside, because the
 * motion listener is added on entry and removed on exit. Painting draws the hover fill, the
 * pressed inset, the selection band and its focus frame, then the events inside the clip.
 */
package app.inspector;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Represents the chart's event log.
 * Supports mouse events used to select and mark the events.
 */
public final class EventListPanel extends JPanel implements FocusListener, KeyListener, MouseListener, MouseMotionListener, Scrollable, ListSelectionListener {
	/**
	 * This is true from mousePressed until the next selectInterval call, and it adds the inset
	 * fill on the hover row.
	 */
	private boolean pressed = false;
	private ListSelectionModel selection;
	private MessageSequenceChart chart;
	/**
	 * Holds the row under the pointer, or -1 when there is none.
	 */
	private int hoverRow = -1;

	EventListPanel(MessageSequenceChart chartView, ListSelectionModel model) {
		chart = chartView;
		selection = model;

		addFocusListener(this);
		addKeyListener(this);
		addMouseListener(this);
		// Listening to the model means that selection changes made elsewhere also repaint and
		// scroll this panel.
		model.addListSelectionListener(this);

		setBackground(java.awt.Color.white);
	}

	/**
	 * Paints this EventListPanel on the provided Graphics object.
	 * @param g Graphics.
	 */
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;
		java.util.Map desktopHints = (java.util.Map)java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null)
			g2d.addRenderingHints(desktopHints);

		chart.getSystem();
		TraceListModel trace = chart.getTrace();
		trace.getSize();
		int width = getWidth();
		int firstRow = selection.getMinSelectionIndex();
		int lastRow = selection.getMaxSelectionIndex();
		// Indexes beyond the current trace length are dropped, so that a selection or hover left
		// over from a longer trace is not drawn.
		if (firstRow >= trace.getSize())
			firstRow = -1;
		if (hoverRow >= trace.getSize())
			hoverRow = -1;

		if (hoverRow != -1) {
			g2d.setColor(chart.lifelineGray);
			g2d.fillRect(0, MessageSequenceChart.eventTop(hoverRow), width, MessageSequenceChart.logEventHeight);	
			if (pressed) {
				g2d.setColor(chart.paleBackground);
				g2d.fillRect(0, MessageSequenceChart.eventTop(hoverRow) + 2, width, MessageSequenceChart.logEventHeight - 4);	
			}
		}
		if (firstRow != -1) {
			g2d.setColor(chart.headerBlue);
			// The band covers rows firstRow through lastRow inclusive, inset 2 pixels at top and
			// bottom. For example, rows 3 to 5 give a height of 3 * logEventHeight - 4.
			g2d.fillRect(0, MessageSequenceChart.eventTop(firstRow) + 2, width, (lastRow - firstRow + 1) * MessageSequenceChart.logEventHeight - 4);	
			if (hasFocus()) {
				g2d.setColor(chart.headerBlueDark);
				g2d.drawRect(1, MessageSequenceChart.eventTop(firstRow) + 3, width - 3, (lastRow - firstRow + 1) * MessageSequenceChart.logEventHeight - 7);
			}
		}
		
		Rectangle bounds = g2d.getClipBounds();
		if (bounds == null) {
			// Without a clip, every event from 0 to the last index is drawn.
			chart.drawEvents(g2d, 0, trace.getSize() - 1, hoverRow);
		} else {
			// The drawn range starts one row above the clip's top, but never below 0, and ends no
			// later than the last event.
			int start = Math.max(MessageSequenceChart.eventIndexAt(bounds.getY()) - 1, 0);
			int end = Math.min(MessageSequenceChart.eventIndexAt(bounds.getY() + bounds.getHeight()), trace.getSize() - 1);
			chart.drawEvents(g2d, start, end, hoverRow);
		}
	}

	/**
	 * Any selection change also clears the pressed and hover state, so the old highlight does not
	 * linger.
	 */
	private void selectInterval(int start, int end) {
		pressed = false;
		selection.setSelectionInterval(start, end);
		hoverRow = -1;
		repaint();
	}
	
	public final void mouseMoved(MouseEvent e) {
		chart.getTrace();
		int lastRow = hoverRow;
		// Only the old and new hover rows are repainted, and only when the row has actually
		// changed.
		hoverRow = MessageSequenceChart.eventIndexAt(e.getPoint().y);

		if (lastRow != hoverRow) {
			if (lastRow != -1)
				repaint(0, MessageSequenceChart.eventTop(lastRow), getWidth(), MessageSequenceChart.logEventHeight);
			if (hoverRow != -1)
				repaint(0, MessageSequenceChart.eventTop(hoverRow), getWidth(), MessageSequenceChart.logEventHeight);
		}
	}

	public final void mouseDragged(MouseEvent e) {}
	public final void mouseClicked(MouseEvent e) {}

	public final void mouseEntered(MouseEvent e) {
		this.mouseMoved(e);
		// The motion listener is attached only while the pointer is over the panel. mouseExited
		// removes it again.
		addMouseMotionListener(this);
	}
	
	public final void mouseExited(MouseEvent e) {
		removeMouseMotionListener(this);
		hoverRow = -1;
		repaint();
	}
	
	public final void mousePressed(MouseEvent e) {
		// Taking focus on press lets the arrow keys in keyReleased act on this list.
		grabFocus();
		pressed = true;
		repaint();
	}

	public final void mouseReleased(MouseEvent e) {
		int row = MessageSequenceChart.eventIndexAt(e.getPoint().y);
		if (e.isShiftDown()) {
			// With Shift held, the selection extends from the existing anchor to the released row.
			// Otherwise only that row is selected.
			selectInterval(selection.getAnchorSelectionIndex(), row);
		} else {
			selectInterval(row, row);
		}
	}

	public final Dimension getPreferredSize() {
		return new Dimension(chart.getChartWidth(), chart.getChartHeight());
	}
	
	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return MessageSequenceChart.logEventHeight;
	}
	
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	public final boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof javax.swing.JViewport) {
			// The panel stretches to a wider viewport, and scrolls horizontally when the viewport
			// is narrower than the chart.
			return (((javax.swing.JViewport)getParent()).getWidth() > getPreferredSize().width);
		}
		return false;
	}
	
	public final boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof javax.swing.JViewport) {
			return (((javax.swing.JViewport)getParent()).getHeight() > getPreferredSize().height);
		}
		return false;
	}

	public final void focusGained(FocusEvent e) {
		repaint();
	}

	public final void focusLost(FocusEvent e) {
		repaint();
	}

	public final boolean isFocusable() {
		return true;
	}

	public final void keyPressed(KeyEvent e) {}

	public final void keyReleased(KeyEvent e) {
		// The lead index is the starting point for arrow-key moves. Down moves only below the last
		// row, and up only above row 0.
		int index = selection.getLeadSelectionIndex();
		TraceListModel trace = chart.getTrace();
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (index < trace.getSize() - 1) {
				index++;
				if (e.isShiftDown()) {
					selectInterval(selection.getAnchorSelectionIndex(), index);
				} else {
					selectInterval(index, index);
				}
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (index > 0) {
				index--;
				if (e.isShiftDown()) {
					selectInterval(selection.getAnchorSelectionIndex(), index);
				} else {
					selectInterval(index, index);
				}
			}
		}
	}

	public final void keyTyped(KeyEvent e) {}

	public final void valueChanged(ListSelectionEvent e) {
		if (selection.isSelectionEmpty()) {
			// An empty selection still routes through selectInterval so that the hover and pressed
			// state are reset and the panel repaints.
			selectInterval(-1, -1);
		} else {
			revalidate();
			repaint();
			// This scrolls so that the lead row, the most recently changed end of the selection,
			// becomes visible.
			scrollRectToVisible(new Rectangle(0, MessageSequenceChart.eventTop(selection.getLeadSelectionIndex()), getWidth(), MessageSequenceChart.logEventHeight));
		}
	}

}
