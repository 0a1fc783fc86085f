package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for adding a template.
 */
public final class AddTemplateAction extends AbstractAction
{
  /**
   * The owning inspector, whose editor gets the template.
   */
  private SystemInspector inspector;

  /**
   * Initialise the add template action.
   */
  public AddTemplateAction(SystemInspector inspector)
  {
    // The inspector is kept rather than its editor, because the editor is fetched from the
    // inspector each time the action runs.
    this.inspector = inspector;
  }

  /**
   * Add a template.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's editor.
    SystemInspector.getEditor(inspector).addTemplate();
  }
}
