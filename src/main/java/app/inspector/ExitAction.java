package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for exiting the application.
 */
public final class ExitAction extends AbstractAction
{
  /**
   * The owning inspector.
   */
  private SystemInspector inspector;

  /**
   * Initialise the exit action.
   */
  public ExitAction(SystemInspector inspector)
  {
    // The inspector is the only state kept. No name or icon is set on the action here.
    this.inspector = inspector;
  }

  /**
   * Exit the application.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Calls exitApplication on the inspector.
    SystemInspector.exitApplication(inspector);
  }
}
