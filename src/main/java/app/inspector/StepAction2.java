package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for executing a step action.
 */
public final class StepAction2 extends AbstractAction
{
  /**
   * The owning inspector of which to step forward.
   */
  private SystemInspector inspector;

  /**
   * Initialise the step action.
   */
  public StepAction2(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Step forward.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's editor; stepping state lives there, not in this action.
    SystemInspector.getEditor(inspector).stepForward();
  }
}
