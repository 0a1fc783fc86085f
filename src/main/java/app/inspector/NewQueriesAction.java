package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts an empty query list, once the user has saved or dropped the changes.
 */
public final class NewQueriesAction extends AbstractAction {
  private Verifier verifier;

  public NewQueriesAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    // A refused or cancelled confirmation keeps the current queries.
    if (verifier.confirmSaveChanges())
      verifier.clearQueries();
  }
}
