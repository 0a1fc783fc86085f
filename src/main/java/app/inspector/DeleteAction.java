/*
 * Forwards the Delete action to whichever tool is current in the editor, so that tool decides how
 * to handle it.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAction extends AbstractAction
{
  private EditorPanel editor;

  /**
   * Constructor.
   */
  DeleteAction (EditorPanel editor, String name) {
    super(name);
    this.editor = editor;
  }

  @Override
  public final void actionPerformed (ActionEvent e) {
    editor.getTool().handleAction(e);
  }
}
