package app.inspector;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog with one check box per name, e.g. the templates to import or the visible
 * processes and variables.
 */
public final class CheckListDialog {

  /**
   * Holds only the static show method, so no instances are made.
   */
  private CheckListDialog() {
  }

  /**
   * Shows the names checked as in selected. On OK the choice is written back into selected and
   * true is returned; on cancel selected is left as it was.
   */
  public static boolean show(Frame owner, String title, String[] names, boolean[] selected) {
    // One column with a row per name. The scroll pane keeps long lists within the dialog.
    JPanel panel = new JPanel(new GridLayout(0, 1));
    // selected must have at least names.length entries. Entries beyond that are never read or
    // written.
    JCheckBox[] boxes = new JCheckBox[names.length];
    for (int i = 0; i < names.length; i++) {
      boxes[i] = new JCheckBox(names[i], selected[i]);
      panel.add(boxes[i]);
    }
    // Closing the dialog counts as cancel too, so selected stays unchanged.
    if (JOptionPane.showConfirmDialog(owner, new JScrollPane(panel), title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return false;
    }
    for (int i = 0; i < names.length; i++) {
      selected[i] = boxes[i].isSelected();
    }
    return true;
  }
}
