package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

/**
 * Inserts an empty query after the selected ones, or at the end, and selects it.
 */
public final class NewQueryAction extends AbstractAction {
  private Verifier verifier;

  public NewQueryAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    JList list = Verifier.getQueryList(verifier);
    // Inserts after the highest selected row: with rows 2 to 4 selected, the new query goes at 5.
    // With nothing selected, it is appended.
    int index = list.isSelectionEmpty() ? list.getModel().getSize() : list.getMaxSelectionIndex() + 1;
    Verifier.getQueryModel(verifier).addQuery(index);
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
    // Focus goes to the editor so the new query can be typed at once.
    Verifier.getPropertyEditor(verifier).requestFocusInWindow();
  }
}
