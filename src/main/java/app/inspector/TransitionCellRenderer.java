/*
 * Renders the simulator's choice list in one reused text field, showing each value's toString and
 * graying entries whose transition has no target state.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TransitionCellRenderer extends JTextField implements ListCellRenderer {

    private final Border selectedBorder = LineBorder.createGrayLineBorder();
    private final Border normalBorder = new EmptyBorder(1, 1, 1, 1);
    private Simulator simulator;


    /**
     * constructor
     */
    public TransitionCellRenderer(Simulator thisSimulator) {
        super();
        simulator = thisSimulator;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String itemValue = value.toString();
        // The gray line border marks the focused cell; the one-pixel empty border keeps the text
        // in the same place when focus moves.
        setBorder(cellHasFocus ? selectedBorder : normalBorder);
        setText(itemValue);

        // The transition is looked up in the simulator's choices by the list row index, so the
        // list must show those choices in the same order. Selection colors take precedence over
        // gray.
        setForeground((isSelected ? list.getSelectionForeground()
                : (Simulator.getChoices(simulator).getTransitionAt(index)).getTarget() == null ? Color.gray
                : list.getForeground()));
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return this;
    }

}
