package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches the query list between showing the queries and showing their comments.
 */
public final class ToggleCommentsAction extends AbstractAction {
  private Verifier verifier;

  public ToggleCommentsAction(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void actionPerformed(ActionEvent e) {
    // The label follows the value setQueryVisible returns, not the one requested.
    boolean queryVisible = Verifier.setQueryVisible(verifier, !Verifier.isQueryVisible(verifier));
    // The button names the view it switches to.
    Verifier.getToggle(verifier).setText(
      Verifier.getLocaleBundle().getString(queryVisible ? "v_comments" : "v_queries"));
    // The list is repainted after the flag and label change, so its rows redraw in the new mode.
    Verifier.getQueryList(verifier).repaint();
  }
}
