package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for submitting the document for simulation.
 */
public final class CheckSyntaxAction extends AbstractAction
{
  /**
   * The owning inspector.
   */
  private SystemInspector inspector;

  /**
   * Initialise the check syntax action.
   */
  public CheckSyntaxAction(SystemInspector inspector)
  {
    // Only the reference is kept. The inspector decides at run time which document is submitted.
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
