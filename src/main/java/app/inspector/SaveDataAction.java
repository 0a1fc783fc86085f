/*
 * Writes the plot's data to a text file chosen in a save dialog. A "####" line with the model
 * title comes first, then each series as a "# " heading followed by one "x y" line per point.
 */
package app.inspector;

import com.talvitec.gui.Main;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class SaveDataAction extends AbstractAction {

  /* package */

  SaveDataAction(PlotModel plot, String name){
    super(name);
    this.plot = plot;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    // Climbs to the topmost container so the file dialog gets a window owner.
    Container c = plot.getParent();
    while(c.getParent() != null) c = c.getParent();
    FileHandler file = new FileHandler((Frame)c);
    file.addFilter("txt,csv", "Textual data files", true);
    file.setDirectory(Main.getExportDir());

    // Nothing is written unless the save dialog returns true.
    if(file.save("Save plot data", "txt")){
      try{
        PrintStream out = new PrintStream(file.getPath());
        out.println("#### " + plot.model.getTitle());
        String seriesTitle = null;
        int count = 1;
        Iterator<PlotSeries> itr = plot.model.iterator();
        while(itr.hasNext()){
          PlotSeries series = itr.next();
          String title = series.getName();
          // Unnamed series are numbered after the last named one, e.g. "A", unnamed, unnamed, "B"
          // gives "A #1", "A #2", "A #3", "B #1".
          if(title != null && title.length() > 0){
            seriesTitle = title;
            count = 1;
            title += " #1";
          } else {
            title = seriesTitle + " #" + (++count);
          }
          out.println("# " + title);
          // Points are written in the order the series iterates them.
          for(Point2D.Double p : series){
            out.print(p.x);
            out.print(" ");
            out.println(p.y);
          }
        }
        out.close();
        // The export directory is remembered only once the file could be written.
        Main.setExportDir(file.getFile().getParentFile());
      } catch(FileNotFoundException exception){
        // The PrintStream constructor throws this when the chosen file cannot be created or
        // opened.
        Main.infoError.showError(exception.getMessage());
      }
    }
  }

  /* private */

  private PlotModel plot;

}
