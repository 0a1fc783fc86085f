package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class ImageExporter extends SwingExport {

  /* package */

  ImageExporter(PlotExportAction action){
    this.action = action;
  }

  @Override
  public final boolean export(File file){
	  try {
      OutputStream out = new CachedOutputStream(file);
      // The graphics are sized to the plot's current component size, so the image matches the
      // screen.
      VectorGraphics g = createGraphics(out,action.plot.getSize());
      g.startExport();
      action.plot.print(g);
      g.endExport();
      out.close(); // close flushes the cached output
      // Directory and file name are stored only after a successful write; they become the next
      // defaults in PlotExportAction.
      Main.setExportDir(file.getParentFile());
      action.plot.exportFileName = file.getName();
      return true;
    } catch(Throwable thrown){
      // Rethrows any Throwable unchanged; the return value is never used.
      throw rethrow(thrown);
    }
  }

  /* private */

  // passes checked exceptions on without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked at run time, so checked exceptions escape without a throws
    // clause.
    throw (T) thrown;
  }

  private PlotExportAction action;

}
