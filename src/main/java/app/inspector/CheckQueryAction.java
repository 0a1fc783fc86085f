/*
 * Swing action that starts a verification run on the verifier it was built with, each time it
 * fires.
 */
package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Checks the selected queries.
 */
public final class CheckQueryAction extends AbstractAction {
  private Verifier verifier;

  public CheckQueryAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    verifier.runVerification();
  }
}
