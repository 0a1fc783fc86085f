/*
 * Draws a step-shaped usage graph. Each value, scaled against maxValue across the width, forms one
 * vertical step, and the number of values against maxCount sets how high the filled area reaches.
 * The polygon is rebuilt whenever the component is resized, and paint fills and outlines it before
 * drawing the axes and labels.
 */
package app.inspector;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * 使用条形图
 */
public final class UsageBarGraph extends JComponent implements ComponentListener {

    private String rightLabel = null;
    private String leftLabel = null;
    private ArrayList values;
    private int maxValue = 0;
    private int maxCount = 100;
    private Polygon polygon = new Polygon();

    /**
     * 构造器
     */
    public UsageBarGraph(String rightLabel, String leftLabel, ArrayList values, int maxValue, int maxCount) {
        // 私有构造器
        this(rightLabel, leftLabel);

        this.values = values;
        this.maxValue = maxValue;
        this.maxCount = maxCount;
        // The tooltip uses an integer percent: 25 values with a maxCount of 200 show "25/200
        // (12%)". A maxCount of zero or less skips the division.
        if (maxCount > 0) {
            setToolTipText(values.size() + "/" + maxCount + " (" + values.size() * 100 / maxCount + "%)");
        } else {
            setToolTipText("0/0 (N/A%)");
        }
        updatePolygon();
    }

    /**
     * 私有构造器
     */
    private UsageBarGraph(String rightLabel, String leftLabel) {
        this.rightLabel = rightLabel;
        this.leftLabel = leftLabel;
        addComponentListener(this);
    }

    private void updatePolygon() {
        // With no values or no positive maxCount there is nothing to draw, and paint skips the
        // polygon.
        if (values == null || values.isEmpty() || maxCount <= 0) {
            polygon = null;
        } else {
            polygon = new Polygon();
            int w = getWidth() - 1;
            int h = getHeight() - 1;
            int idx = 0;
            // The outline starts at the bottom-right corner, runs through the value points and
            // closes back along the right edge.
            polygon.addPoint(w + 1, h);
            Integer value;
            // Each value adds two points with the same x: one at its own level and one a level
            // higher after idx increments, which forms a vertical step. With w 200, h 100,
            // maxValue 10 and maxCount 4, a second value of 5 gives the points (101, 75) and (101,
            // 50).
            for (Iterator i = values.iterator(); i.hasNext(); polygon.addPoint(value.intValue() * w / maxValue + 1, h - idx * h / maxCount)) {
                value = (Integer) i.next();
                polygon.addPoint(value.intValue() * w / maxValue + 1, h - idx * h / maxCount);
                idx++;
            }

            polygon.addPoint(w + 1, h - idx * h / maxCount);
        }
        repaint();
    }

    @Override
    public final void componentHidden(ComponentEvent componentevent) {
    }

    @Override
    public final void componentMoved(ComponentEvent componentevent) {
    }

    @Override
    public final void componentResized(ComponentEvent componentevent) {
        updatePolygon();
    }

    @Override
    public final void componentShown(ComponentEvent componentevent) {
    }

    @Override
    public final void paint(Graphics g) {
        if (polygon != null) {
            g.setColor(Color.lightGray);
            g.fillPolygon(polygon);
            g.setColor(Color.blue);
            g.drawPolygon(polygon);
        }
        g.setColor(Color.black);
        g.drawLine(0, 0, 0, getHeight() - 1);
        g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
        FontMetrics fm = g.getFontMetrics(g.getFont());
        int h = fm.getHeight() / 2;
        if (rightLabel != null) {
            g.drawString(leftLabel, 2, h + 3);
        }
        if (leftLabel != null) {
            int w = fm.stringWidth(rightLabel) + 1;
            g.drawString(rightLabel, getWidth() - w, getHeight() - h + 3);
        }
    }

}
