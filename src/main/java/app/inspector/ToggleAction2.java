package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for executing the toggle command.
 */
public final class ToggleAction2 extends AbstractAction
{
  /**
   * The owning inspector.
   */
  private SystemInspector inspector;

  /**
   * Initialise the toggle action.
   */
  public ToggleAction2(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Exit the application.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Calls exitApplication on the inspector; this action keeps no toggle state of its own.
    SystemInspector.exitApplication(inspector);
  }
}
