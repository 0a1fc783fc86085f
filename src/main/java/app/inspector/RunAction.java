package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for executing system.
 */
public final class RunAction extends AbstractAction
{
  private SystemInspector inspector;

  /**
   * Initialise the run action.
   */
  public RunAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Execute the system.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates execution to the inspector's editor.
    SystemInspector.getEditor(inspector).execute();
  }
}
