/*
 * A context menu action that zooms the Gantt panel in, centred on its visible part.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInListener implements ActionListener {
    private GanttPanel panel;

    ZoomInListener(GanttPanel g) {
        this.panel = g;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.zoomIn();
    }
}
