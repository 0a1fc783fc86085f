package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class StepBackAction extends AbstractAction
{
  /**
   * The inspector of which to step back.
   */
  private SystemInspector inspector;

  /**
   * Initialise the step action.
   */
  public StepBackAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Step back.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's editor, which holds the stepping state.
    SystemInspector.getEditor(inspector).stepBack();
  }
}
