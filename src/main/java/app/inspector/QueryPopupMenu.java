package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of the query list: check, insert and remove queries, and switch between the
 * queries and their comments.
 */
public final class QueryPopupMenu extends MouseAdapter {
  private Verifier verifier;
  private JPopupMenu menu = new JPopupMenu();
  private JMenuItem toggleItem;

  public QueryPopupMenu(Verifier verifier) {
    this.verifier = verifier;
    ResourceBundle locale = Verifier.getLocaleBundle();
    // The texts come from the locale bundle and are set on the menu items only.
    menu.add(verifier.checkQueryAction).setText(locale.getString("v_checkQuery"));
    menu.add(verifier.newQueryAction).setText(locale.getString("v_newQuery"));
    menu.add(verifier.deleteQueryAction).setText(locale.getString("v_deleteQuery"));
    // The toggle item gets no text here; mousePressed sets it each time the menu opens.
    toggleItem = menu.add(verifier.toggleCommentsAction);
  }

  /**
   * Platforms differ in whether the press or the release is the popup trigger. The toggle item
   * takes the text of the toggle button, which names the view it switches to.
   */
  @Override
  public final void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      toggleItem.setText(Verifier.getToggle(verifier).getText());
      menu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // Delegates so the popup trigger is checked on both press and release.
    mousePressed(e);
  }
}
