package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

/**
 * Removes the selected queries and selects the query that took the first one's place.
 */
public final class DeleteQueryAction extends AbstractAction {
  private Verifier verifier;

  public DeleteQueryAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    JList list = Verifier.getQueryList(verifier);
    QueryListModel model = Verifier.getQueryModel(verifier);
    // Selected indices come in ascending order, which the backward removal relies on. Deleting
    // rows 1 and 3 of 5 leaves 3 rows and selects row 1, formerly row 2.
    int[] selected = list.getSelectedIndices();
    // Removing from the end keeps the lower indices valid.
    for (int i = selected.length - 1; i >= 0; i--)
      model.remove(selected[i]);
    // With the list empty nothing is selected, and the selection listener disables the editors.
    if (selected.length > 0 && model.size() > 0)
      list.setSelectedIndex(Math.min(selected[0], model.size() - 1));
  }
}
