package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for adding an LSC template.
 */
public final class AddLscTemplateAction extends AbstractAction
{
  /**
   * The owning inspector. Its editor is looked up each time the action runs, so the template goes
   * to whichever editor is current.
   */
  private SystemInspector inspector;

  /**
   * Initialise the add LSC template action.
   */
  public AddLscTemplateAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Add an LSC template.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's editor.
    SystemInspector.getEditor(inspector).addLscTemplate();
  }
}
