/*
 * Renders the message column through the default label renderer, so the usual selection and focus
 * styling still applies.
 */
package app.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the message of a ProblemEntry; warnings are drawn dark green like their position.
 */
public final class ProblemTextRenderer extends DefaultTableCellRenderer {
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		ProblemEntry entry = (ProblemEntry)value;
		// The entry is replaced by its message before delegating. A cell value that is not a
		// ProblemEntry fails the cast above.
		JComponent component = (JComponent)super.getTableCellRendererComponent(table, entry.message, isSelected, hasFocus, row, column);
		// The foreground is set after delegation, so it overrides the colour the default renderer
		// picked, including for selected rows.
		component.setForeground((!entry.warning ? Color.BLACK : Color.GREEN.darker()));
		return component;
	}
}
