/*
 * Opens the export dialog when the Gantt panel's export menu item is chosen. Each click builds a
 * new GanttExporter with portrait orientation preset.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsbase.util.UserProperties;

final class ExportListener implements ActionListener {
    final GanttPanel panel;

    ExportListener(GanttPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        ExportProperties export = new GanttExporter(this);
        UserProperties pdfPageProperties = new UserProperties();
        pdfPageProperties.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
        export.setProperties(pdfPageProperties);
        // The panel's container is passed as the dialog's parent component.
        export.showExportDialog(this.panel.getParent(), "Export MSC", "export");
    }
}
