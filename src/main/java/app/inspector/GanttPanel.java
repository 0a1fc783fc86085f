/*
 * Draws the model's current Gantt chart: row labels, a time axis, coloured bars with end markers,
 * and a red line at the model's end time. Time maps to x through zoom, in pixels per unit.
 * paintChart measures label width and row height from the font, and the sizing and zoom methods
 * reuse those values, so they match the last paint. It also stores each bar's pixel bounds on the
 * bar for GanttMouseHandler. Zoom changes go through zoomAt, which keeps one time at the same
 * screen place, resizes the panel and queues the scroll.
 */
package app.inspector;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.concrete.Limit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Arc2D;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public final class GanttPanel extends JPanel implements MouseWheelListener {
    /**
     * Pixels per time unit; the start value of 30 maps time 2.5 to 75 px.
     */
    private Double zoom = 30.0D;
    /**
     * rowHeight, labelWidth, leftMargin and barHeight come from paintChart's font measurements, so
     * they stay zero until the first paint.
     */
    private int rowHeight = 0;
    private int labelWidth = 0;
    private static Color markerColor;
    int leftMargin = 0;
    private int barHeight = 0;
    private JScrollBar scrollBar;
    /**
     * HTML table rows for the bars hit by the last left press, built by GanttMouseHandler.
     */
    String tooltipText;
    private JPanel tooltipPanel = new JPanel();
    JPopupMenu tooltipMenu = new JPopupMenu();
    JLabel tooltipLabel = new JLabel("", JLabel.CENTER);
    private static ResourceBundle messages;

    /**
     * Set only by paintComponent and refresh; the sizing, zoom and export code reads it, so one of
     * those must run first.
     */
    GanttChart chart;
    private GanttModel model;
    Point mousePoint = new Point(0, 0);

    private final MouseInputAdapter mouseHandler = new GanttMouseHandler(this);
    JPopupMenu contextMenu;

    /**
     * For example, 90 px at zoom 30 is 3.0 time units.
     */
    Double pixelsToTime(int pixels) {
        return pixels / this.zoom;
    }

    /**
     * Truncates toward zero, so 0.99 units at zoom 30 give 29 px.
     */
    private int timeToPixels(Double time) {
        return (int)(time.doubleValue() * this.zoom.doubleValue());
    }

    private int scaledWidth(int i) {
        return (int)(i * this.zoom.doubleValue());
    }

    /**
     * Paints labels, axis, bars and the end line, skipping rows below clip. It records each bar's
     * pixel bounds on the bar itself.
     */
    void paintChart(Graphics2D g, Rectangle clip) {
        String dummy = "DUMMY";
        int labelXpos = 0;

        // The height is measured on a fixed string, so an empty chart still gets a row height.
        this.rowHeight = (int) g.getFontMetrics().getStringBounds(dummy, g).getHeight();

        int timeBarYOffset;
        int i;
        // Label pass. labelWidth only grows here and setModel resets it. It stops after the first
        // row whose baseline is below the clip.
        for (timeBarYOffset = 0; timeBarYOffset < this.chart.noOfRows(); ++timeBarYOffset) {
            GanttRow currentRow = this.chart.getRow(timeBarYOffset);
            String rowLabel = currentRow.label;
            i = (int) g.getFontMetrics().getStringBounds(rowLabel, g).getWidth();
            this.rowHeight = (int) g.getFontMetrics().getStringBounds(rowLabel, g).getHeight();
            this.labelWidth = Math.max(this.labelWidth, i);
            g.setColor(Color.black);
            labelXpos = 8;
            // Baselines step by rowHeight + 3 from 34, giving 34, 52, 70 for height 15; the first
            // row past the clip is drawn before the loop stops.
            i = 34 + timeBarYOffset * (this.rowHeight + 3);
            g.drawString(rowLabel, 8, i);
            if (i > clip.getMaxY()) {
                break;
            }
        }

        // 5 px on each side of the widest label; bars start a further 5 px to the right.
        this.leftMargin = 5 + this.labelWidth + 5;
        this.barHeight = this.rowHeight;

        this.drawTimeAxis(g, this.leftMargin, clip);

        for (timeBarYOffset = 0; timeBarYOffset < this.chart.noOfRows(); ++timeBarYOffset) {
            GanttRow currentRow = this.chart.getRow(timeBarYOffset);
            String rowLabel = currentRow.label;
            // At 75% opacity, overlapping bars show through each other.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75F));

            for (i = 0; i < currentRow.noOfBars(); ++i) {
                GanttBar currentBar = currentRow.getFromNum(i);
                // The bar value, truncated to short, picks the colour: 0 is red, 1 is green, and
                // any other value gets a hue.
                short color = (short)currentBar.value;
                if (color == 0) {
                    g.setColor(Color.red);
                } else if (color == 1) {
                    g.setColor(Color.green);
                } else {
                    int hue = color;
                    if (color < 0) {
                        // For example, -5 becomes 32773.
                        hue = 32768 - hue;
                    }

                    // spread the remaining values over the hue circle
                    int hueIndex = (7589 * (hue + 4) + 65535) % 65536;
                    // For value 2: (7589 * 6 + 65535) % 65536 = 45533, a hue of about 0.695, drawn
                    // at saturation 0.9 and full brightness.
                    g.setColor(new Color(Color.HSBtoRGB(hueIndex / 65536.0F, 0.9F, 1.0F)));
                }

                // An unbounded start keeps the previous x: the previous bar's start, or 8 from the
                // label pass.
                if (!currentBar.fromTime.isUnbounded()) {
                    labelXpos = this.leftMargin + 5 + this.timeToPixels(currentBar.fromTime.getDoubleValue());
                }

                // With barHeight 15, row 0 spans y 22 to 37 and row 1 spans 40 to 55, each bottom
                // 3 px below its label baseline.
                int yPos = 37 - this.barHeight + timeBarYOffset * (this.barHeight + 3);
                if (yPos > clip.getMaxY()) {
                    // This ends only the current row's bars; each later row then stops at its
                    // first bar.
                    break;
                }

                // insideBar tests against these bounds; xStop is set only when the end is bounded.
                currentBar.xStart = labelXpos;
                currentBar.yStart = yPos;
                int midY = currentBar.yStart + this.barHeight / 2;
                currentBar.yStop = currentBar.yStart + this.barHeight;
                if (!currentBar.toTime.isUnbounded()) {
                    // The width is the duration in pixels: times 2 to 5 at zoom 30 give 90 px.
                    currentBar.xStop = currentBar.xStart + this.timeToPixels(currentBar.toTime.getValue().subtract(currentBar.fromTime.getValue()).doubleValue());
                    g.fill((new Rectangle(currentBar.xStart, currentBar.yStart, this.timeToPixels(currentBar.toTime.getValue().subtract(currentBar.fromTime.getValue()).doubleValue()), this.barHeight)).createIntersection(clip));
                    // The 6 px markers are centred on the bar's ends at mid-height.
                    drawMarker(g, currentBar.xStart - 3, midY - 3, currentBar.fromTime.isStrict(), clip);
                    drawMarker(g, currentBar.xStop - 3, midY - 3, currentBar.toTime.isStrict(), clip);
                } else {
                    // An open-ended bar runs the panel's full width past its start and is cut at
                    // the clip.
                    g.fill((new Rectangle(currentBar.xStart, currentBar.yStart, this.getWidth(), this.barHeight)).createIntersection(clip));
                    drawMarker(g, currentBar.xStart - 3, midY - 3, currentBar.fromTime.isStrict(), clip);
                }
            }
        }

        timeBarYOffset = 20;
        // Uses the same x formula as the bars, so the line marks model.endTime; it runs from the
        // axis at y 20 to the clip bottom.
        double markerX = this.leftMargin + 5 + this.timeToPixels(this.model.endTime.doubleValue());
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
        g.setColor(Color.RED);
        g.drawLine((int)markerX, timeBarYOffset, (int)markerX, (int) clip.getMaxY());
    }

    /**
     * Draws a 6 px circle at (x, y) unless its corner is more than 6 px outside clip. Strict ends
     * are filled with markerColor; the others are white with a markerColor outline.
     */
    private static void drawMarker(Graphics2D g, int x, int y, boolean strict, Rectangle clip) {
        if (!(clip.getX() - 6.0D > x)
                && !(clip.getY() - 6.0D > y)
                && !(clip.getX() + clip.getWidth() + 6.0D < x)
                && !(clip.getY() + clip.getHeight() + 6.0D < y)) {
            Arc2D.Double marker = new Arc2D.Double(x, y, 6.0D, 6.0D, 0.0D, 360.0D, Arc2D.OPEN);
            if (strict) {
                g.setColor(markerColor);
                g.fill(marker);
                g.setColor(markerColor);
                g.draw(marker);
            } else {
                g.setColor(Color.white);
                g.fill(marker);
                g.setColor(markerColor);
                g.draw(marker);
            }

        }
    }

    /**
     * Draws the axis line at y 20 and a vertical line at leftX. It adds labelled ticks for whole
     * times from 0 up to, but not including, the last finite end rounded up.
     */
    private void drawTimeAxis(Graphics g, int leftX, Rectangle clip) {
        int maxTime = this.maxEndTime();
        int xpos = 0;
        // The label for maxTime is taken as the widest, and its width sets the spacing of all
        // labels.
        int w = (int) g.getFontMetrics().getStringBounds(Integer.toString(maxTime), g).getWidth();
        String sTime = "";
        g.setColor(Color.black);
        if (20 >= clip.y && 20.0D <= clip.getMaxY()) {
            g.drawLine(clip.x, 20, (int) clip.getMaxX(), 20);
        }

        if (leftX >= clip.x && leftX <= clip.getMaxX()) {
            g.drawLine(leftX, clip.y, leftX, (int) clip.getMaxY());
        }

        for (int i = 0; i < maxTime; ++i) {
            int x = leftX + 5 + this.scaledWidth(i);
            // A tick and its label are drawn only where the label clears the previous one; at zoom
            // 5 with w 14, labels need 16 px, so every fourth unit gets one.
            if (xpos == 0 || xpos + w <= x) {
                Rectangle axisTick = new Rectangle(x, 16, x + 1, 20);
                if (clip.intersects(axisTick)) {
                    g.drawLine(x, 16, x, 20);
                }

                sTime = Integer.toString(i);
                xpos = leftX + 2 + this.scaledWidth(i) + 5;
                g.drawString(sTime, xpos, 18);
            }
        }

    }

    /**
     * Height is the rows plus three spare row slots. Width covers labels, margins, the last finite
     * end time or the model's end time, whichever is later, and 20 px of slack. With no finite
     * end, the current preferred width is kept, widened if needed to the model's end time.
     */
    final Dimension computeChartSize() {
        int height = (this.rowHeight + 3) * (this.chart.noOfRows() + 3);
        Dimension d = this.getPreferredSize();
        Limit limit = this.chart.maximalNonInfiniteEndTime();
        int width;
        if (limit.isUnbounded()) {
            width = Math.max(d.width, this.labelWidth + 5 + 3 + 5 + this.timeToPixels(this.model.endTime.doubleValue()) + 20);
        } else {
            width = this.labelWidth + 5 + 3 + 5 + this.timeToPixels(Math.max(limit.getValue().doubleValue(), this.model.endTime.doubleValue())) + 20;
        }

        return new Dimension(width, height);
    }

    /**
     * Does the same arithmetic as computeChartSize but with a candidate zoom, so zoomAt can test a
     * zoom before setting it.
     */
    private Dimension preferredSizeForZoom(double zoom) {
        int height = (this.rowHeight + 3) * (this.chart.noOfRows() + 3);
        Dimension d = this.getPreferredSize();
        Limit limit = this.chart.maximalNonInfiniteEndTime();
        int width;
        if (limit.isUnbounded()) {
            width = Math.max(d.width, this.labelWidth + 5 + 3 + 5 + (int)(zoom * this.model.endTime.doubleValue()) + 20);
        } else {
            width = this.labelWidth + 5 + 3 + 5 + (int)(zoom * Math.max(limit.getValue().doubleValue(), this.model.endTime.doubleValue())) + 20;
        }

        return new Dimension(width, height);
    }

    private void updatePreferredSize() {
        this.setPreferredSize(this.computeChartSize());
        // One scroll step moves about one time unit.
        this.scrollBar.setUnitIncrement(this.zoom.intValue());
        this.revalidate();
        this.repaint();
    }

    /**
     * Returns the last finite end rounded up, so 7.2 gives 8, or 0 when the chart reports no
     * value.
     */
    private int maxEndTime() {
        int endTime = 0;
        Limit limit = this.chart.maximalNonInfiniteEndTime();
        if (limit.getValue() != null) {
            endTime = (int)Math.ceil(limit.getValue().doubleValue());
        }

        return endTime;
    }

    public final void zoomIn() {
        this.zoomBy(true, 1.7D);
    }

    public final void zoomOut() {
        this.zoomBy(false, 1.7D);
    }

    public final void fitToWidth() {
        // The panel must sit directly in a JViewport, or this cast fails.
        JViewport vp = (JViewport)this.getParent();
        this.zoom = this.zoomForWidth(vp.getWidth());
        this.updatePreferredSize();
    }

    private void zoomBy(boolean in, double factor) {
        JViewport vp = (JViewport)this.getParent();
        // The anchor is the middle of the visible part, or of the panel when it is narrower than
        // the viewport.
        this.zoomAt(in, factor, (int)vp.getViewPosition().getX() + Math.min((int)this.getPreferredSize().getWidth(), vp.getWidth()) / 2);
    }

    private void zoomAt(boolean in, double factor, int x) {
        JViewport vp = (JViewport)this.getParent();
        // x minus labelWidth + 15 is x measured from time 0 (leftMargin + 5), turned into the time
        // under x.
        double currentOffset = this.pixelsToTime(x - 5 - this.labelWidth - 5 - 5);
        // This is how far x lies from the viewport's left edge, kept fixed through the zoom.
        int delta = x - (int)vp.getViewPosition().getX();
        double z;
        if (in) {
            z = this.zoom * factor;
            // Growth is refused when z does not exceed zoom or the width would wrap negative in
            // int; zoom then becomes the one fitting the chart into 2147482647 px.
            if (z < this.zoom || this.preferredSizeForZoom(z).getWidth() < 0.0D) {
                this.zoom = this.zoomForWidth(2147482647);
            } else {
                this.zoom = z;
            }
        } else {
            z = this.zoom / factor;
            // Zooming out stops at the zoom that fits the chart to the viewport width.
            if (this.preferredSizeForZoom(z).getWidth() < vp.getWidth()) {
                this.zoom = this.zoomForWidth(vp.getWidth());
            } else {
                this.zoom = z;
            }
        }

        // Keeps the anchored time at delta: with labelWidth 40, view x 100, x 355 and zoom 30 to
        // 51, the time is 10 and delta 255, so newX = 510 + 55 - 255 = 310.
        int newX = this.timeToPixels(currentOffset);
        x = 5 + this.labelWidth + 5;
        newX += x + 5;
        newX -= delta;
        // Clamped to the scrollable range; when the chart is narrower than the viewport this
        // yields 0.
        newX = Math.min(newX, (int)this.preferredSizeForZoom(this.zoom).getWidth() - vp.getWidth());
        newX = Math.max(newX, 0);
        int y = (int)vp.getViewPosition().getY();
        Point p = new Point(newX, y);
        this.updatePreferredSize();
        SwingUtilities.invokeLater(new ViewportScroller(this, vp, p));
    }

    /**
     * Pixels per unit that make the finite range fill width after the label and 37 px of margins:
     * width 500, labelWidth 40 and last end 10 give 42.3.
     */
    private double zoomForWidth(int width) {
        return (double)(width - 5 - this.labelWidth - 5 - 3 - 20 - 4) / this.maxEndTime();
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        // The chart is read again on every paint so model changes show; without a clip nothing is
        // painted.
        this.chart = this.model.getCurrentChart();
        Rectangle clip = g.getClipBounds();
        if (clip != null) {
            this.paintChart(g2, clip);
        }

    }

    public final void refresh() {
        // Fetched before updatePreferredSize, which sizes the panel from it.
        this.chart = this.model.getCurrentChart();
        this.updatePreferredSize();
        // Where paintChart draws the line, with the margin of the last paint.
        double maxiX = this.leftMargin + 5 + this.timeToPixels(Double.valueOf(this.model.endTime.doubleValue()));
        JViewport vp = (JViewport)this.getParent();
        double portWidth = vp.getExtentSize().getWidth();
        double portX = vp.getViewPosition().getX();
        double portY = vp.getViewPosition().getY();

        // Centres the end time when it lies outside the visible part, on either side; deferred as
        // in zoomAt, so the new preferred size is laid out before the scroll.
        if (maxiX < portX || maxiX > portX + portWidth) {
            // For example, a line at 900 with a view of 0 to 400 scrolls to 700.
            SwingUtilities.invokeLater(new ViewportScroller(this, vp, new Point((int)Math.max(0.0D, maxiX - portWidth / 2.0D), (int)portY)));
        }

        this.repaint();
    }

    public final void setModel(GanttModel model) {
        this.model = model;
        // Reset so shorter labels of a new model shrink the margin; the next paint measures them
        // again. Sizing in refresh needs the measured labels.
        this.labelWidth = 0;
    }

    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Ctrl plus wheel zooms at the pointer, and rotating toward the user zooms out; Alt
        // scrolls sideways and the plain wheel vertically, each by 3 × scroll amount × rotation
        // px, kept within the panel.
        if (e.isControlDown()) {
            int rots = e.getWheelRotation();
            if (rots > 0) {
                this.zoomAt(false, 1.7000000476837158D, e.getX());
            } else if (rots < 0) {
                this.zoomAt(true, 1.7000000476837158D, e.getX());
            }
        } else if (e.isAltDown()) {
            JViewport vp = (JViewport)this.getParent();
            Point p = vp.getViewPosition();
            // One notch with scroll amount 3 moves 9 px.
            p.x += 3 * e.getScrollAmount() * e.getWheelRotation();
            p.x = Math.min((int)(this.getPreferredSize().getWidth() - vp.getWidth()), p.x);
            p.x = Math.max(p.x, 0);
            vp.setViewPosition(p);
        } else {
            JViewport vp = (JViewport)this.getParent();
            Point p = vp.getViewPosition();
            p.y += 3 * e.getScrollAmount() * e.getWheelRotation();
            p.y = Math.min((int)(this.getPreferredSize().getHeight() - vp.getHeight()), p.y);
            p.y = Math.max(p.y, 0);
            vp.setViewPosition(p);
        }

    }

    public GanttPanel(GanttModel model, JScrollBar scrollBar) {
        // chart stays null until a paint or refresh; scrollBar is kept for updatePreferredSize,
        // which dereferences it.
        if (model == null) {
            throw new IllegalArgumentException("gantt model must be non null");
        } else {
            this.model = model;
            this.labelWidth = 0;
            this.setAutoscrolls(true);
            this.setBackground(Color.white);
            this.contextMenu = new JPopupMenu();
            JMenuItem mi = new JMenuItem(messages.getString("ptdp_zoomIn"));
            this.contextMenu.add(mi);
            JMenuItem mi2 = new JMenuItem(messages.getString("ptdp_zoomOut"));
            this.contextMenu.add(mi2);
            this.contextMenu.addSeparator();
            JMenuItem item = new JMenuItem(messages.getString("ptdp_export"));
            this.contextMenu.add(item);
            mi.addActionListener(new ZoomInListener(this));
            mi2.addActionListener(new ZoomOutListener(this));
            item.addActionListener(new ExportListener(this));
            this.tooltipPanel.add(this.tooltipLabel);
            this.tooltipMenu.add(this.tooltipPanel);
            // A single handler takes presses, releases and moves.
            this.addMouseListener(this.mouseHandler);
            this.addMouseMotionListener(this.mouseHandler);
            this.addMouseWheelListener(this);
            this.scrollBar = scrollBar;
        }
    }

     static {
        markerColor = Color.LIGHT_GRAY;
        // Loaded at class initialisation, so a missing bundle makes the class fail to load.
        messages = ResourceBundle.getBundle("locale.Simulator");
    }
}
