/*
 * A context menu action that zooms the Gantt panel out, centred on its visible part.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener implements ActionListener {
    private GanttPanel panel;

    ZoomOutListener(GanttPanel g) {
        this.panel = g;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.zoomOut();
    }
}
