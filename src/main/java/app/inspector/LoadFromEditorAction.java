package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for disconnecting simulator engines.
 */
public final class LoadFromEditorAction extends AbstractAction
{
  /**
   * The owning inspector.
   */
  private SystemInspector inspector;

  /**
   * Initialise the disconnect action.
   */
  public LoadFromEditorAction(SystemInspector inspector)
  {
    // Only the inspector is stored; the engine is fetched from it on each action, so whichever
    // engine it holds then is disconnected.
    this.inspector = inspector;
  }

  /**
   * Disconnect the engine and submit the system again.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The engine is disconnected before the system is submitted again, so resubmission follows the
    // disconnect.
    SystemInspector.getEngine(inspector).disconnect();
    SystemInspector.submitSystem(inspector);
  }
}
