package app.inspector;

import java.awt.Frame;

/**
 * The symbolic simulator's chooser of visible processes and variables: a {@link CheckListDialog}.
 */
public final class ItemChooser {

  private ItemChooser() {
  }

  /**
   * Both the result and any change to selected come from CheckListDialog.show.
   */
  public static boolean chooseItems(Frame owner, String title, String[] names, boolean[] selected) {
    return CheckListDialog.show(owner, title, names, selected);
  }
}
