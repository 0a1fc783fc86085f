package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the queries to their file; an unnamed list asks for one.
 */
public final class SaveQueriesAction extends AbstractAction {
  private Verifier verifier;

  public SaveQueriesAction(Verifier verifier) {
    this.verifier = verifier;
  }

  /**
   * Only forwards to Verifier.save; the event itself is not used.
   */
  public final void actionPerformed(ActionEvent e) {
    verifier.save();
  }
}
