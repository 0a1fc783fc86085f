/*
 * List cell renderer that shows one icon per cell, using the cell value as an Integer index into
 * its icon array. An index out of range shows no icon.
 */
package app.inspector;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class SymbolCellRenderer extends JLabel implements ListCellRenderer {

	private Icon[] icons = null;

	public SymbolCellRenderer(MarkerChars symbolChars, Icon[] icons) {
		this.icons = icons;
		setOpaque(true);
		setVerticalAlignment(CENTER);
	}

	public final Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Values must be Integers, such as the index arrays in MarkerChars; any other type throws
		// ClassCastException.
		int n = ((Integer) value).intValue();
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		if (n < 0 || n >= icons.length)
			setIcon(null);
		else
			setIcon(icons[n]);
		return this;
	}

}
