package app.inspector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.TextLayout;

import javax.swing.JProgressBar;

/**
 * Stacking progress bar.
 */
public class StackBar extends JProgressBar {

	/**
	 * Seven colours, so the default bar supports at most seven elements.
	 */
	private Color[] palette = new Color[] { new Color(99, 130, 191),
			Color.gray.darker(), Color.orange.darker(),
			Color.green.darker().darker(), Color.red.darker(),
			Color.cyan.darker().darker(), Color.magenta.darker() };

	private Color[] barColors;
	private String[] labels;
	private long[] values;
	private double scale;

	/** Create stack bar with default colours and values. */
	public StackBar() {
		super(0, 100);
		// Starts with one element whose value is 0.
		setColors(palette, new long[1]);
	}

	/**
	 * Set the stack bar with the largest input {@code value} as total.
	 * 
	 * @param value the largest value.
	 */
	public final void setTotal(long value) {
		// The progress bar stores ints, so totals above Integer.MAX_VALUE are scaled down. A total
		// of 2 × MAX_VALUE gives a scale of 0.5 and a maximum of about MAX_VALUE.
		if (value > Integer.MAX_VALUE)
			scale = (double) Integer.MAX_VALUE / value;
		else
			scale = 1.0;
		setMaximum((int) (value * scale));
	}

	/**
	 * Set progress of element at {@code index} in the bar.
	 * 
	 * @param index the bar element index.
	 * @param value the bar element progress.
	 */
	public final void setValueAt(int index, long value) {
		// Only element 0 drives the progress bar's own value. The other elements live only in
		// values.
		if (index == 0)
			super.setValue((int) (value * scale));
		values[index] = value;
		if (isStringPainted()) {
			// Labels are truncated to whole percent, so a value of 25 with a maximum of 200 shows
			// "12%". The value is scaled like the maximum.
			if (value == 0)
				labels[index] = "0%";
			else if (value * scale >= getMaximum())
				labels[index] = "100%";
			else
				labels[index] = (long) (values[index] * scale * 100 / getMaximum()) + "%";
		}
	}

	/**
	 * Set the progress for each element in the bar. The size of the bar is fixed
	 * by the array length.
	 * 
	 * @param v The element progress values.
	 */
	public final void setValues(long[] v) {
		// note: setTotal() must be called beforehand
		values = new long[v.length];
		// The element count becomes v.length, and barColors needs at least that many entries for
		// paint.
		labels = new String[v.length];
		for (int i = 0; i < values.length; i++)
			setValueAt(i, v[i]);
	}

	public void setString(String s) {
		super.setString(s);
		// values and labels are null until setColors runs in the constructor. Afterwards, the
		// custom string replaces only element 0's label.
		if (values != null)
			labels[0] = s;
	}

	/**
	 * Set bar element colour at {@code index} in the bar.
	 * 
	 * @param index the bar element index.
	 * @param c the bar element colour.
	 */
	public final void setBarColor(int index, Color c) {
		// Indices outside the colour array are ignored.
		if (index >= 0 && index < barColors.length)
			barColors[index] = c;
	}

	// Paint sub-components as a stack bar.
	public void paint(Graphics graphics) {
		Dimension d = getSize();
		Graphics2D g = (Graphics2D) graphics;
		paintBorder(g);
		int w, h;
		if (orientation == HORIZONTAL) {
			int x = 1;
			// Segments run left to right from x = 1, inside the border. Non-positive values take
			// no space. With a value of 50, scale 1, maximum 100 and width 202, the segment is 50
			// × 200 / 100 = 100 px.
			for (int i = 0; i < values.length; i++) {
				w = 0;
				if (values[i] > 0) {
					if (getMaximum() > 0)
						w = (int) (values[i] * scale * (d.width - 2) / getMaximum());
					g.setColor(barColors[i]);
					g.fill3DRect(x, 1, w, d.height - 2, true);
					if (isStringPainted()) {
						if (labels[i] == null)
							setValueAt(i, values[i]);
						Shape oldClip = g.getClip();
						// The label is clipped to its own segment. XOR against white keeps the
						// text readable on any colour. Paint mode and the clip are restored before
						// the next segment.
						g.setClip(x, 1, w, d.height - 2);
						TextLayout layout = new TextLayout(labels[i], g
								.getFont(), g.getFontRenderContext());
						g.setXORMode(Color.white);
						layout.draw(g,
								x + (w - layout.getAdvance()) / 2.0f,
								(d.height + layout.getAscent() - layout
										.getDescent()) / 2.0f);
						g.setPaintMode();
						g.setClip(oldClip);
					}
					x += w;
				}
			}
		} else if (orientation == VERTICAL) {
			// Segments stack upward from the bottom edge.
			int y = d.height - 1;
			for (int i = 0; i < values.length; i++) {
				if (values[i] > 0) {
					h = (int) (values[i] * scale * (d.height - 2) / getMaximum());
					g.setColor(barColors[i]);
					y -= h;
					g.fill3DRect(1, y, d.width - 2, h, true);
					if (isStringPainted()) {
						if (labels[i] == null)
							labels[i] = (long) (values[i] * scale * 100 / getMaximum()) + "%";
						Shape oldClip = g.getClip();
						g.setClip(1, y, d.width - 2, h);
						TextLayout layout = new TextLayout(labels[i], g
								.getFont(), g.getFontRenderContext());
						Point p = new Point(d.width / 2, y + h / 2);
						// The text is rotated a quarter turn about the segment's centre. The
						// rotation and translation are undone in reverse order so later segments
						// are unaffected.
						g.translate(p.x, p.y);
						g.rotate(-Math.PI / 2.0);
						g.setXORMode(Color.white);
						layout.draw(g, -layout.getAdvance() / 2.0f,
								(layout.getAscent() - layout.getDescent()) / 2.0f);
						g.setPaintMode();
						g.rotate(Math.PI / 2.0);
						g.translate(-p.x, -p.y);
						g.setClip(oldClip);
					}
				}
			}
		}
	}

	// Assign a particular palette and initial values to the Stack Bar.
	private void setColors(Color[] colors, long[] v) {
		// Every element needs a colour.
		assert colors.length >= v.length;
		barColors = colors;
		values = new long[v.length];
		labels = new String[v.length];
		scale = 1;
		// A total of 100 lets the values read as percentages until setTotal is called again.
		setTotal(100);
		setValues(v); // refresh array entries
	}

}
