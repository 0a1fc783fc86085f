/*
 * A column header that draws the message sequence chart's header row. It uses the chart's width,
 * so it lines up with the body in the scroll pane.
 */
package app.inspector;

import com.talvitec.gui.simulator2.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JPanel;

public final class MscHeaderPanel extends JPanel {
    private MessageSequenceChart chart;

    public MscHeaderPanel(MessageSequenceChart chart) {
        this.chart = chart;
        this.setBackground(chart.gridColor);
    }

    public final Dimension getPreferredSize() {
        // The width follows the chart so the header scrolls sideways in step with the body.
        return new Dimension(this.chart.getChartWidth(), MessageSequenceChart.getHeaderHeight());
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The desktop's font rendering hints, when the toolkit provides them, make header text
        // match other desktop text.
        Map hints = (Map)toolkit.getDesktopProperty("awt.font.desktophints");
        if (hints != null) {
            g2d.addRenderingHints(hints);
        }

        this.chart.drawHeader(g2d, this.getWidth());
    }
}
