package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selecting a row of the problem table selects the element of that problem in the editor.
 */
public final class ProblemSelectionListener implements ListSelectionListener
{
  private PTEditorTrimmer trimmer;
  private JTable table;

  public ProblemSelectionListener(PTEditorTrimmer trimmer, JTable table)
  {
    this.trimmer = trimmer;
    this.table = table;
  }

  public final void valueChanged(ListSelectionEvent e)
  {
    int row = table.getSelectedRow();
    // Skipped while the selection is still adjusting and when no row is selected (-1). Column 0 of
    // the model must hold the ProblemEntry.
    if (!e.getValueIsAdjusting() && row >= 0) {
      ProblemEntry entry = (ProblemEntry) table.getModel().getValueAt(row, 0);
      // A problem whose path named nothing has no element to go to.
      if (entry.element != null) {
        trimmer.setSelectedElement(entry.element);
      }
    }
  }
}
