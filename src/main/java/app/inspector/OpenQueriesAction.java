package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Replaces the queries by those of a file the user chooses, once the changes are saved or dropped.
 */
public final class OpenQueriesAction extends AbstractAction {
  private Verifier verifier;

  public OpenQueriesAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    if (!verifier.confirmSaveChanges())
      return;
    FileHandler file = Verifier.getQueryFile(verifier);
    // Nothing happens unless a file is chosen. The dialog title comes from the verifier bundle.
    if (file.open(Verifier.getLocaleBundle().getString("v_openQueries"))) {
      try {
        verifier.loadQueries(file.getUrl());
      } catch (IOException ex) {
        // A load failure is shown as a message, not thrown.
        Main.infoError.show(ex.getMessage());
      }
    }
  }
}
