package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for submitting the document for simulation.
 */
public final class RefreshAction2 extends AbstractAction
{
  /**
   * The owning inspector.
   */
  private SystemInspector inspector;

  /**
   * Initialise the refresh action.
   */
  public RefreshAction2(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Submit the document for simulation.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Delegates to the inspector's static helper; this action keeps no state beyond the inspector
    // reference.
    SystemInspector.submitDocumentForSimulation(inspector);
  }
}
