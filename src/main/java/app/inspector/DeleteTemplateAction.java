package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the template selected in the inspector's editor. The editor is looked up each time the
 * action runs.
 */
public final class DeleteTemplateAction extends AbstractAction
{
  /**
   * The inspector whose editor loses the template.
   */
  private SystemInspector inspector;

  /**
   * Initialise the delete template action.
   */
  public DeleteTemplateAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Delete the selected template.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's editor, which holds the selection.
    SystemInspector.getEditor(inspector).deleteTemplate();
  }
}
