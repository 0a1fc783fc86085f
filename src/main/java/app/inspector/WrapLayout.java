/*
 * Flow layout whose preferred size accounts for wrapping. Visible components are placed into rows
 * no wider than the container's current inner width, and the row heights are summed. The preferred
 * width is only the widest single component plus insets and gaps, so the container may shrink down
 * to one column.
 */
package app.inspector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Extension to FlowLayout supporting wrapping
 */
public final class WrapLayout extends FlowLayout {

	public WrapLayout(int align, int width, int height) {
		// The arguments are ignored: every instance is left-aligned with 5-pixel gaps.
		super(FlowLayout.LEFT, 5, 5);
	}
	
	public final Dimension preferredLayoutSize(Container target) {
		Dimension dim = null;

		// The tree lock keeps the component list stable while it is read twice.
		synchronized (target.getTreeLock()) {
			dim = new Dimension(0, 0);

			int w, h;
			int s = target.getComponentCount();
			for (int i = 0; i < s; i++) {
				Component c = target.getComponent(i);

				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					dim.width = Math.max(dim.width, d.width);
				}
			}

			Insets insets = target.getInsets();
			Dimension containerSize = target.getSize();
			// The available row width is the container width minus the insets and one horizontal
			// gap on each side. For example, a width of 300 with no insets and a gap of 5 leaves
			// 290.
			containerSize.width -= insets.left + insets.right + (getHgap() << 1);

			w = 0;
			h = 0;
			for (int i = 0; i < s; i++) {

				Component c = target.getComponent(i);

				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// A component that would overflow starts a new row, and the finished row's
					// height plus a vertical gap is added. A component wider than the row still
					// sits alone on its row. Before the container is sized, the width is negative,
					// so each component starts a new row.
					if (w + d.width > containerSize.width) {
						dim.height += (h + getVgap());
						w = 0;
						h = 0;
					}

					h = Math.max(h, d.height);
					w += d.width + getHgap();
					
				}
			}
			// The last row is added here because the loop counts only rows that a wrap has closed.
			dim.height += h;
			dim.width += insets.left + insets.right + (getHgap() * 2);
			dim.height += insets.top + insets.bottom + (getVgap() * 2);
		}

		return dim;

	}
	
}
