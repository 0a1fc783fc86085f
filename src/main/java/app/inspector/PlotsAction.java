package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens a plot composer on the queries and their results.
 */
public final class PlotsAction extends AbstractAction {
  private Verifier verifier;

  public PlotsAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    // Opens a new composer window on each run, built from the verifier's current query model.
    new PlotComposer(Verifier.getQueryModel(verifier)).setVisible(true);
  }
}
