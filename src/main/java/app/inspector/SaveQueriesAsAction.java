package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the queries to a file the user chooses.
 */
public final class SaveQueriesAsAction extends AbstractAction {
  private Verifier verifier;

  public SaveQueriesAsAction(Verifier verifier) {
    this.verifier = verifier;
  }

  /**
   * Always calls saveQueriesAs, unlike SaveQueriesAction, which calls save.
   */
  public final void actionPerformed(ActionEvent e) {
    verifier.saveQueriesAs();
  }
}
