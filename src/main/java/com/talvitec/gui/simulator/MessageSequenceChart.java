/*
 * Draws a message sequence chart for a simulator trace whose elements alternate, states at even
 * indices and transitions at odd ones, with one column per process of the system. layoutColumns
 * measures names and fills the column width, offset and centre arrays that drawHeader, drawEvents
 * and getChartWidth read, so it must run first. Trace index i owns a row logEventHeight pixels
 * high, and drawEvents paints a given index range in passes: lifelines, state boxes, message
 * arrows and end caps.
 */
package com.talvitec.gui.simulator;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import app.inspector.NameKeeper;
import app.inspector.TraceListModel;

public class MessageSequenceChart {

	static  {try{NameKeeper.keep(
	Class.forName("com.talvitec.gui.simulator.MessageSequenceChart"),
	"msc"
	);
	} catch (ClassNotFoundException e) { System.err.println("Do not obfuscate com.talvitec.gui.simulator.MessageSequenceChart"); }
	}
	/**
	 * Reverses the static initializer's NameKeeper.keep call for this class and the "msc" key; a
	 * ClassNotFoundException is ignored here.
	 */
	public static void unregister() { try { NameKeeper.release( Class.forName("com.talvitec.gui.simulator.MessageSequenceChart"), "msc"); } catch (ClassNotFoundException e) { } }

	/**
	 * Static style settings shared by all charts; fonts are built from them per instance at
	 * construction, so later changes reach only charts created afterwards, while sizes are read on
	 * each layout or paint.
	 */
	public static String headerFontName = "SansSerif";
	public static int headerFontStyle = Font.BOLD;
	public static int headerFontSize = 12;
	public static int headerHeight = 18;
	public static String timeLineFontName = "SansSerif";
	public static int timeLineFontSize = 9;
	public static int timeLineWidth = 16;
	public static String logStateFontName = "SansSerif";
	public static int logStateFontStyle = Font.PLAIN;
	public static int logStateFontSize = 12;
	public static String logMessageFontName = "SansSerif";
	public static int logMessageFontStyle = Font.PLAIN;
	public static int logMessageFontSize = 10;
	public static int logEventHeight = 30;
	public static int logEventMargin = 5;
	public static int logRoundCorner = 5;
	public static int logTopMargin = 10;
	public static int logLeftMargin = 10;
	/**
	 * Derived once at class initialisation: with logRoundCorner 5, spacing and arrow length are 10
	 * and arrow width 10/3 = 3, and reassigning logRoundCorner later does not change them.
	 */
	public static int logEventHorizontalSpacing = logRoundCorner << 1;
	public static int logArrowLength = logRoundCorner << 1;
	public static int logArrowWidth = logArrowLength / 3;

	private Font logMessageFont, logStateFont, headerFont;
	{
		logMessageFont = new Font(logMessageFontName, logMessageFontStyle, logMessageFontSize);
		logStateFont = new Font(logStateFontName, logStateFontStyle, logStateFontSize);
		headerFont = new Font(headerFontName, headerFontStyle, headerFontSize);
	}

	public final Color backgroundGray = new Color(230, 230, 230);
	private Color selectionBlue = new Color(49, 101, 255);
	public final Color lifelineGray = new Color(230, 230, 230);
	public final Color paleBackground = new Color(240, 240, 240);
	public final Color headerBlue = new Color(185, 194, 226);
	public final Color headerBlueDark = new Color(165,174,206);

	/**
	 * State box palette: C and D fill boxes of processes that just moved, A and B the others, with
	 * A and C for indices past the trace's max index; B also fills idle lifeline bars.
	 */
	public final static Color locationColorA = new Color(226, 156, 156);
	public final static Color locationColorB = new Color(206, 207, 255);
	public final static Color locationColorC = new Color(185, 115, 115);
	public final static Color locationColorD = new Color(165, 174, 206);

	public final static Color locationLabelColor = new Color(70, 70, 70);

	private TalvitecSystem system;
	private TraceListModel trace;
	private int processCount;
	/**
	 * Per-process layout indexed by process index and null until layoutColumns runs: each column's
	 * width, left-edge x and centre x.
	 */
	private int[] columnWidths;
	private int[] columnCenters;
	private int[] columnOffsets;

	public static int getHeaderHeight() { return headerHeight; }
	/**
	 * One row per trace element plus 50 pixels of slack; 5 elements give 5*30+50 = 200 with
	 * defaults.
	 */
	public final int getChartHeight() { return trace.getSize() * logEventHeight + 50; }
	public final int getChartWidth() {
		if (columnWidths == null) { return 0; }
		return columnWidths[processCount-1] + columnOffsets[processCount-1] + logLeftMargin;
	}
	/**
	 * Rows start 25 pixels down with defaults (logTopMargin 10 plus 15), so index 2 spans y 85 to
	 * 115; eventIndexAt inverts this, y 100 giving (100-25)/30 = 2, and the int cast truncates
	 * toward zero so y between -5 and 25 also gives 0.
	 */
	public static int eventTop (int index) { return index*logEventHeight+logTopMargin+15; }
	public static int eventBottom (int index) { return (index+1)*logEventHeight+logTopMargin+15; }
	public static int eventIndexAt (double y) { return (int)((y - logTopMargin - 15) / logEventHeight); }
	public final TalvitecSystem getSystem() { return system; }
	public final TraceListModel getTrace() { return trace; }

	private static int stringWidth(Graphics graphics, String string) {
		return (int)(graphics.getFontMetrics().getStringBounds(string, graphics).getWidth());
	}

	private boolean isPastEnd(int transitionIndex) {
		// Indices at or beyond the trace's max index are drawn in red and in the A/C colours.
		if (transitionIndex >= trace.getMaxIndex()) { return true; }
		else { return false; }
	}



	public MessageSequenceChart(TalvitecSystem system, TraceListModel trace) {
		this.system = system;
		this.trace = trace;
		processCount = system.getNoOfProcesses();
	}

	/**
	 * A column is as wide as the widest of the process name in the header font and its location
	 * and edge names in the state font, never narrower than "-" plus 4. Offsets add earlier widths
	 * and one gap per column: widths 40 and 60 give offsets 10 and 10+40+10 = 60, centres 30 and
	 * 90.
	 */
	public final void layoutColumns(Graphics graphics) {
		columnWidths = new int[processCount];
		columnCenters = new int[processCount];
		columnOffsets = new int[processCount];
		graphics.setFont(logStateFont);
		int minwidth = stringWidth(graphics, "-") + 4;
		int width = 0;
		for (int i = 0; i < processCount; i++) {
			com.talvitec.model.system.Process process = system.getProcess(i);
			graphics.setFont(headerFont);
			columnWidths[i] = stringWidth(graphics, process.getName());
			graphics.setFont(logStateFont);
			for (SystemLocation location : process.getLocations()) {
				String s = location.getName();
				if (s != null && s.length() > 0) {
					columnWidths[i] = Math.max(columnWidths[i], stringWidth(graphics, s));
				}
			}
			for (SystemEdge edge : process.getEdges()) {
				String s = edge.getName();
				if (s != null && s.length() > 0) {
					// The last character is dropped, the same way drawEvents shortens message
					// labels.
					s = s.substring(0, s.length()-1);
					columnWidths[i] = Math.max(columnWidths[i], stringWidth(graphics, s));
				}
			}
			columnWidths[i] = Math.max(minwidth, columnWidths[i]);
			columnOffsets[i] = logLeftMargin + width + i * logEventHorizontalSpacing;
			columnCenters[i] = columnOffsets[i] + columnWidths[i] / 2;
			width += columnWidths[i];
		}
	}





	/**
	 * Needs layoutColumns first; draws a rule along the header's bottom edge across the given
	 * width, then each process name centred in its column on baseline 13.
	 */
	public final void drawHeader(Graphics2D graphics2D, int width) {
		{
			graphics2D.setColor(Color.black);
			graphics2D.drawLine(0,headerHeight - 1, width, headerHeight - 1);

			graphics2D.setColor(selectionBlue);
			graphics2D.setFont(headerFont);
			for (int i = 0; i < processCount; i++) {
				String name = system.getProcess(i).getName();
				graphics2D.drawString(name, 1 + columnOffsets[i] + (columnWidths[i] - stringWidth(graphics2D, name)) / 2, 13);
			}
		}
	}

	/**
	 * Paints rows from firstChangeIndex through lastVisibleIndex; selectedStateIndex forces that
	 * state's location boxes to be drawn even for idle processes.
	 */
	public final void drawEvents(Graphics2D graphics2D, int firstChangeIndex, int lastVisibleIndex, int selectedStateIndex) {
		// transitionCount and stateCount are used only to place the actor heads at the bottom.
		int transitionCount = trace.getSize() / 2;
		int stateCount = transitionCount + 1;

		// Range ends move inward to the right parity: first 3 and last 8 give states 4 to 8 and
		// transitions 3 to 7.
		int firstStateIndex = (trace.isStateIndex(firstChangeIndex) ? firstChangeIndex : firstChangeIndex + 1);
		int lastStateIndex = (trace.isStateIndex(lastVisibleIndex) ? lastVisibleIndex : lastVisibleIndex - 1);
		int firstTransitionIndex = (trace.isTransitionIndex(firstChangeIndex) ? firstChangeIndex : firstChangeIndex + 1);
		int lastTransitionIndex = (trace.isTransitionIndex(lastVisibleIndex) ? lastVisibleIndex : lastVisibleIndex - 1);

		// draw actor tails
		{
			graphics2D.setColor(Color.black);
			if (firstChangeIndex == 0)
			for(int i = 0; i < processCount; i++) {
				graphics2D.drawRect(columnOffsets[i], logTopMargin, columnWidths[i], 5);
				graphics2D.drawLine(columnCenters[i], logTopMargin+5, columnCenters[i], logTopMargin+20);
			}

			for (int i = firstTransitionIndex; i <= lastTransitionIndex; i += 2) {
				boolean pastEnd = isPastEnd(i);
				int eventTop = i * logEventHeight + logTopMargin + 15;

				SymbolicTransition transition = (SymbolicTransition)trace.getElementAt(i);
				graphics2D.setColor(pastEnd ? Color.red : Color.black);

				// A process with an edge in the transition gets a plain black lifeline across the
				// row, extended by the margin at both ends; the others get a pale filled bar
				// between two dark grey lines.
				for(int j = 0; j < processCount; j++) {
					boolean activeEvent = false;
					for (SystemEdge edge : transition.getEdges()) { activeEvent |= (edge.getProcess().getIndex() == j); }
					if (activeEvent) {
						graphics2D.setColor(Color.black);
						graphics2D.drawLine(columnCenters[j], eventTop - logEventMargin, columnCenters[j], eventTop + logEventHeight + logEventMargin);
					} else {
						graphics2D.setColor(locationColorB);
						graphics2D.fillRect(columnCenters[j] - logRoundCorner / 2, eventTop - logEventMargin, logRoundCorner, logEventHeight + (logEventMargin << 1));
						graphics2D.setColor(locationLabelColor);
						graphics2D.drawLine(columnCenters[j] - logRoundCorner / 2 - 1, eventTop - logEventMargin, columnCenters[j] - logRoundCorner / 2 - 1, eventTop + logEventHeight + logEventMargin);
						graphics2D.drawLine(columnCenters[j] + logRoundCorner / 2 + 1, eventTop - logEventMargin, columnCenters[j] + logRoundCorner / 2 + 1, eventTop + logEventHeight + logEventMargin);
					}
				}
			}
		}

		// draw location names
		{
			graphics2D.setFont(logStateFont);
			for (int i = firstStateIndex; i <= lastStateIndex; i += 2) {
				boolean pastEnd = isPastEnd(i);
				int eventTop = i * logEventHeight + logTopMargin + 15;

				for(int j = 0; j < processCount; j++) {
					// Arrival means the previous transition moved process j; state 0 counts as
					// both arrival and departure. Departure is forced true at the last element,
					// copied from arrival otherwise, and looked up in the next transition only
					// when arrival is false, where i+1 exists because i is not last.
					boolean arrivalEvent = true, departureEvent = true;
					graphics2D.setColor(pastEnd ? Color.red : Color.black);
					if (i > 0) {
						arrivalEvent = false;
						SymbolicTransition prevTransition = (SymbolicTransition)trace.getElementAt(i-1);
						for (SystemEdge edge : prevTransition.getEdges()) {
							arrivalEvent |= (edge.getProcess().getIndex() == j);
						}
						if (i < trace.getSize()-1) { departureEvent = arrivalEvent; } else { departureEvent = true; }
						if (!departureEvent) {
							SymbolicTransition nextTransition = (SymbolicTransition)trace.getElementAt(i+1);
							for (SystemEdge edge : nextTransition.getEdges()) {
								departureEvent |= (edge.getProcess().getIndex() == j);
							}
						}
					}
					// An idle process in an unselected state gets only the pale bar; otherwise its
					// location name is boxed, with "-" for an unnamed location.
					if (!arrivalEvent && !departureEvent && selectedStateIndex != i) {
						graphics2D.setColor(locationColorB);
						graphics2D.fillRect(columnCenters[j] - logRoundCorner / 2, eventTop + logEventMargin, logRoundCorner, logEventHeight);
						graphics2D.setColor(locationLabelColor);
						graphics2D.drawLine(columnCenters[j] - logRoundCorner / 2 - 1, eventTop + logEventMargin, columnCenters[j] - logRoundCorner / 2 - 1, eventTop + logEventHeight);
						graphics2D.drawLine(columnCenters[j] + logRoundCorner / 2 + 1, eventTop + logEventMargin, columnCenters[j] + logRoundCorner / 2 + 1, eventTop + logEventHeight);
					} else {
						SystemState state = (SystemState)trace.getElementAt(i);
						SystemLocation location = (state.getLocations())[j];
						String locationName = location.getName();
						if (locationName == null || locationName.length() == 0) { locationName = "-"; }
						int boxWidth = stringWidth(graphics2D, locationName) + logEventHorizontalSpacing;

						// The box is centred on the column and 10 wider than the text, inset
						// vertically by the margin: 30-2*5 = 20 pixels high with defaults.
						RoundRectangle2D.Float box = new RoundRectangle2D.Float(columnCenters[j] - boxWidth / 2, eventTop + logEventMargin, boxWidth, logEventHeight - (logEventMargin << 1), logRoundCorner, logRoundCorner);

						if (arrivalEvent) {
							graphics2D.setColor(pastEnd ? locationColorC : locationColorD);
							graphics2D.fill(box);
							graphics2D.setColor(Color.black);
							graphics2D.draw(box);
						} else {
							graphics2D.setColor(pastEnd ? locationColorA : locationColorB);
							graphics2D.fill(box);
							graphics2D.setColor(locationLabelColor);
							graphics2D.draw(box);
						}
						int fontHeight = graphics2D.getFontMetrics().getAscent() - graphics2D.getFontMetrics().getLeading() - graphics2D.getFontMetrics().getDescent();
						// The baseline sits fontHeight below the row top plus half the remaining
						// height: a fontHeight of 8 gives eventTop+8+11.
						graphics2D.drawString(locationName, columnCenters[j] - boxWidth / 2 + 5, eventTop + fontHeight + (logEventHeight-fontHeight) / 2);
					}
				}
			}
		}

		// mark message labels
		{
			graphics2D.setFont(logMessageFont);
			graphics2D.setColor(Color.red);

			// The first edge's process is the sender and its name, less its last character, the
			// label; a transition with a null or empty first name gets no arrows. Each further
			// edge is a receiver, and a receiver in the sender's own column takes the leftward
			// branch.
			for (int i = firstTransitionIndex; i <= lastTransitionIndex; i += 2) {
				SymbolicTransition transition = (SymbolicTransition)trace.getElementAt(i);
				SystemEdge edges[] = transition.getEdges();
				boolean rightArrow = false, leftArrow = false;
				int eventVerticalCenter = i * logEventHeight + logTopMargin + 15;
				// Arrows run through the middle of the row, 15 pixels below its top with defaults.
				eventVerticalCenter += logEventHeight / 2;
				int fromIndex = edges[0].getProcess().getIndex();
				String message = edges[0].getName();
				if (message == null || message.length() == 0) { continue; }

				message = message.substring(0, message.length()-1);
				for (int receiver = 1; receiver < edges.length; receiver++) {
					int destinationIndex = edges[receiver].getProcess().getIndex();
					// An arrow to the right puts the label to the right of the sender.
					if (fromIndex < destinationIndex) { // draw outgoing arrow to the right.
						graphics2D.drawLine(columnCenters[fromIndex] + 1, eventVerticalCenter, columnCenters[destinationIndex] - 1, eventVerticalCenter);
						graphics2D.drawLine(columnCenters[destinationIndex] - 1, eventVerticalCenter, columnCenters[destinationIndex] - 1 - logArrowLength, eventVerticalCenter - logArrowWidth);
						graphics2D.drawLine(columnCenters[destinationIndex] - 1, eventVerticalCenter, columnCenters[destinationIndex] - 1 - logArrowLength, eventVerticalCenter + logArrowWidth);
						rightArrow = true;
					} else { // draw outgoing arrow to the left.
						graphics2D.drawLine(columnCenters[fromIndex] - 1, eventVerticalCenter, columnCenters[destinationIndex] + 1, eventVerticalCenter);
						graphics2D.drawLine(columnCenters[destinationIndex] + 1, eventVerticalCenter, columnCenters[destinationIndex] + 1 + logArrowLength, eventVerticalCenter - logArrowWidth);
						graphics2D.drawLine(columnCenters[destinationIndex] + 1, eventVerticalCenter, columnCenters[destinationIndex] + 1 + logArrowLength, eventVerticalCenter + logArrowWidth);
						leftArrow = true;
					}
				}
				// The label goes right of the sender if any arrow points right and left of it if
				// any points left, so a message sent both ways is written on both sides.
				if (rightArrow) {
					graphics2D.drawString(message, columnCenters[fromIndex] + 2, eventVerticalCenter - 3);
				}
				if (leftArrow) {
					graphics2D.drawString(message, columnCenters[fromIndex] - 1 - stringWidth(graphics2D, message), eventVerticalCenter - 3);
				}
				// A transition with only the sender's edge gets a double-headed arrow spanning the
				// sender's column, with the label centred above it.
				if (edges.length == 1) {
					graphics2D.drawLine(columnCenters[fromIndex] - columnWidths[fromIndex]/2, eventVerticalCenter, columnCenters[fromIndex] + columnWidths[fromIndex]/2, eventVerticalCenter);
					graphics2D.drawLine(columnCenters[fromIndex] + columnWidths[fromIndex]/2, eventVerticalCenter, columnCenters[fromIndex] + columnWidths[fromIndex]/2 - logArrowLength, eventVerticalCenter - logArrowWidth);
					graphics2D.drawLine(columnCenters[fromIndex] + columnWidths[fromIndex]/2, eventVerticalCenter, columnCenters[fromIndex] + columnWidths[fromIndex]/2 - logArrowLength, eventVerticalCenter + logArrowWidth);
					graphics2D.drawLine(columnCenters[fromIndex] - columnWidths[fromIndex]/2, eventVerticalCenter, columnCenters[fromIndex] - columnWidths[fromIndex]/2 + logArrowLength, eventVerticalCenter - logArrowWidth);
					graphics2D.drawLine(columnCenters[fromIndex] - columnWidths[fromIndex]/2, eventVerticalCenter, columnCenters[fromIndex] - columnWidths[fromIndex]/2 + logArrowLength, eventVerticalCenter + logArrowWidth);
					graphics2D.drawString(message, columnCenters[fromIndex] - stringWidth(graphics2D, message) / 2, eventVerticalCenter - 3);
				}
			}
		}

		// draw actor heads
		if (lastVisibleIndex == trace.getSize()-1) {
			graphics2D.setColor(Color.black);
			for (int i = 0; i < processCount; i++) {
				// This sums to (2*transitionCount+1)*logEventHeight; for example, a size of 5 gives
				// transitionCount=2, stateCount=3 and 150.
				int eventTop = stateCount * logEventHeight + transitionCount * logEventHeight;
				// With 5 elements, eventTop 150 gives a stem from y 170 to 185 and a bottom cap
				// starting at 185, with defaults.
				graphics2D.drawLine(columnCenters[i], eventTop+logTopMargin+10, columnCenters[i], eventTop+logTopMargin+25);
				graphics2D.fillRect(columnOffsets[i], eventTop+logTopMargin+25, columnWidths[i], 5);
			}
		}


	}

}
