/*
 * Renders trace list rows in one reused text field. Even rows hold states, shown in trace format;
 * odd rows hold transitions, shown by their edge description. Rows the simulator's trace reports
 * as replaceable are drawn red unless selected, and the focused row gets a gray line border.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TraceCellRenderer extends JTextField implements ListCellRenderer {

    private final Border selectedBorder = LineBorder.createGrayLineBorder();
    private final Border normalBorder = new EmptyBorder(1, 1, 1, 1);
    private Simulator simulator;


    /**
     * 构造器
     */
    public TraceCellRenderer(Simulator thisSimulator) {
        super();
        simulator = thisSimulator;
    }

    /**
     * 获得列表单元格渲染器组件
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The casts depend on the row parity layout of TraceListModel. A value of the other type
        // in a row would throw ClassCastException.
        String itemValue = TraceListModel.isStateIndex(index) ? ((SymbolicState) (value)).traceFormat() :
                ((SymbolicTransition) value).getEdgeDescription();
        setBorder(cellHasFocus ? selectedBorder : normalBorder);
        setText(itemValue);
        setForeground(isSelected ? list.getSelectionForeground() :
                Simulator.getTrace(simulator).isReplaceable(index) ? Color.red : list.getForeground());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The same component is returned for every row, so each call must reset every property it
        // sets.
        return this;
    }

}
