package app.inspector;

import java.awt.Frame;

/**
 * The concrete simulator's chooser of visible processes and variables: a {@link CheckListDialog}.
 */
public final class VisibilityDialog {

  /**
   * Only the static choose is used; instances cannot be made.
   */
  private VisibilityDialog() {
  }

  /**
   * The names and selected arrays go through unchanged, and the dialog's result is returned.
   */
  public static boolean choose(Frame owner, String title, String[] names, boolean[] selected) {
    return CheckListDialog.show(owner, title, names, selected);
  }
}
