/*
 * Imports templates from a file the user picks, by loading it into a new prototype document and
 * passing the result to the inspector. The file's folder is remembered for the next import, and
 * read failures are shown as an error message.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Action for importing documents.
 */
public final class ImportTemplateAction extends AbstractAction
{
  /**
   * The owning inspector of which to import.
   */
  private SystemInspector inspector;

  /**
   * Initialise the import action.
   */
  public ImportTemplateAction(SystemInspector inspector)
  {
    this.inspector = inspector;
  }

  /**
   * Run the import action.
   */
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    try {
      // The chooser starts in the last remembered import directory.
      SystemInspector.getImportFile(inspector).setDirectory(Main.getImportDir());
      // Loading happens only when open returns true.
      if (SystemInspector.getImportFile(inspector).open(SystemInspector.getLocaleBundle().getString("si_importFrom"))) {
  	inspector.importTemplates(
  		            inspector.createPrototypeDocument().
  	                      load(SystemInspector.getImportFile(inspector).getUrl()));
  	// The folder is remembered only after loading and importing finish; an IOException skips this
  	// step.
  	Main.setImportDir(SystemInspector.getImportFile(inspector).getFile().getParentFile());
      }
    }
    catch (IOException e)
    {
      Main.infoError.show(e.getMessage());
    }
  }
}
