package app.inspector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotUndoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for undoing a document change.
 */
public final class UndoAction extends AbstractAction
{
  /**
   * The owning inspector of which to undo.
   */
  private SystemInspector inspector;

  /**
   * Initialise the undo action.
   */
  public UndoAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Undo the last change.
   */
  @Override
public final void actionPerformed(ActionEvent event)
  {
    // Undo with nothing to undo raises CannotUndoException, which is swallowed, so the action
    // quietly does nothing.
    try {
      SystemInspector.getDocument(inspector).undo();
    }
    catch (CannotUndoException e) {}
    // Ignore.
  }
}
