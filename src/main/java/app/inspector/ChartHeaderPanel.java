package app.inspector;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public final class ChartHeaderPanel extends JPanel {
	private MessageSequenceChart chart;

	/**
	 * Constructs a new ChartHeaderPanel for the given chart.
	 * @param chartView The chart whose header is drawn.
	 */
	public ChartHeaderPanel(MessageSequenceChart chartView) {
		chart = chartView;
		// The header's preferred width follows the chart, and its height is always the fixed
		// header height.
		setBackground(chartView.backgroundGray);
	}

	/**
	 * Computed on each call, so the preferred width follows the chart's current width.
	 */
	public final Dimension getPreferredSize() {
		return new Dimension(chart.getChartWidth(), MessageSequenceChart.getHeaderHeight());
	}

	/**
	 * Paints this ChartHeaderPanel on the provided Graphics object.
	 * @param g Graphics.
	 */
	public final void paintComponent(Graphics g) {
		// Lets the superclass fill the background colour before the header is drawn over it.
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;
		// Matches the platform's text anti-aliasing. The property can be absent, so null is
		// skipped.
		java.util.Map desktopHints = (java.util.Map)java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null)
			g2d.addRenderingHints(desktopHints);

		// The header is drawn across the panel's actual width, which can differ from the preferred
		// width.
		chart.drawHeader(g2d, getWidth());
	}
}
