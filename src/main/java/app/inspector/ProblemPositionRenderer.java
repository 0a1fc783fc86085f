/*
 * Renders a problem-table cell by showing the ProblemEntry's location through the default
 * renderer. Errors are drawn in black and warnings in dark green.
 */
package app.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ProblemPositionRenderer extends DefaultTableCellRenderer {

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		ProblemEntry entry = (ProblemEntry)value;
		// The entry is swapped for its location before delegating. A value that is not a
		// ProblemEntry fails the cast above.
		JComponent component = (JComponent)super.getTableCellRendererComponent(table, entry.location, isSelected, hasFocus, row, column);
		component.setForeground((!entry.warning ? Color.BLACK : Color.GREEN.darker()));
		return component;
	}

}
