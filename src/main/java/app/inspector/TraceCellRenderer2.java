/*
 * Renders every row of the trace list with this one reused text field. Even rows are states, shown
 * as their location names in parentheses. Odd rows are transitions, shown by their edge
 * description. The row index, not the value's type, picks the case. Rows the trace model reports
 * as out of history are drawn red.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TraceCellRenderer2 extends JTextField implements ListCellRenderer
{
	/**
	 * The focused cell gets a grey line. Other cells get an empty one-pixel border, so their text
	 * sits at the same inset.
	 */
	private final Border selectedBorder =
		LineBorder.createGrayLineBorder();
	private final Border unselectedBorder =
		new EmptyBorder(1, 1, 1, 1);
	
	private Simulator2 simulator = null;
	
	public TraceCellRenderer2(Simulator2 simulator){
		this.simulator = simulator;
	}
	
	/**
	 * List cell renderer routine
	 */
	public final Component getListCellRendererComponent(
		JList list,	
		Object value,			// value to display
		int index,				// cell index
		boolean isSelected,		// is the cell selected
		boolean cellHasFocus)	// the list and the cell have the focus
	{
		 String description;
		 
		 if (TraceListModel2.isStateIndex(index)) {
			StringBuilder b = new StringBuilder("(");
			boolean first = true;
			for (SystemLocation loc : ((SystemState)value).getLocations()) {
				if (first) {
					first = false;
				} else {
					b.append(", ");
				}
				String locname = loc.getName();
				// A null or empty name shows as "-", so two locations, one unnamed, render as (A,
				// -).
				if (locname == null || locname.length() == 0) {
					locname = "-";
				}
				b.append(locname);
			}
			b.append(")");
			 description = b.toString();
		} else {
			description = ((ConcreteTransitionRecord)value).getEdgeDescription();
		}
		
		// Set the text
		setBorder(cellHasFocus ? selectedBorder : unselectedBorder);
		setText(description);

		// Set the selection colours
		if (isSelected) {
			// The selection foreground set here is replaced at the foreground step below.
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			
		} 
		else {
			setBackground(list.getBackground());
		}
		
		// Determine the foreground colour
		Color color = simulator.traceModel.isOutOfHistory(index) ? Color.red : list.getForeground();
		
		// This overrides any earlier foreground, so selected rows use the list's normal foreground
		// unless they are out of history.
		setForeground(color);
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		
		// The same component is returned for every row; the list paints it once per cell with that
		// row's settings.
		return this;
	}
}
