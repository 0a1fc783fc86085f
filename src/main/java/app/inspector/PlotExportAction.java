/*
 * Opens an export dialog for the plot and lets an ImageExporter write the file. The title label
 * text is used both as the dialog title and inside the localized progress message.
 */
package app.inspector;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractAction;

final class PlotExportAction extends AbstractAction {

  /* package */

  PlotExportAction(PlotModel plot, String name){
    super(name);
    this.plot = plot;
  }

  @Override
  public final void actionPerformed(ActionEvent e){
    SwingExport exporter = new ImageExporter(this);
    exporter.setTitle(plot.titleLabel.getText());
    // With no earlier export there is no preset path and the model title is offered as the file
    // name; otherwise the remembered directory and file name are reused.
    exporter.setPath(plot.exportFileName == null ? null : new File(Main.getExportDir(), plot.exportFileName).getAbsolutePath());
    exporter.show(plot,MessageFormat.format(Main.locale.getString("m_exportingTemplate"),
                                            plot.titleLabel.getText()),
		  plot.exportFileName == null? plot.model.getTitle():plot.exportFileName);
  }

  final PlotModel plot;

}
