/*
 * Handles mouse input for GanttPanel. A left press shows a popup near the pointer that lists every
 * bar under the pointer and the time there, and the release hides it. The platform's popup trigger
 * opens the zoom and export menu, and moving over an enabled panel sets a crosshair. Hit tests
 * read the bar bounds stored by the last paintChart, and all state lives in the panel's fields.
 */
package app.inspector;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttRow;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class GanttMouseHandler extends MouseInputAdapter {
    private GanttPanel panel;

    GanttMouseHandler(GanttPanel gantt) {
        this.panel = gantt;
    }

    public final void mousePressed(MouseEvent e) {
        String tText = "<html><table>";
        String tEnd = "</table></html>";
        if (this.panel.isEnabled()) {
            this.panel.mousePoint = e.getPoint();
        }

        // The popup trigger is checked on both press and release because platforms differ in which
        // event carries it.
        if (e.isPopupTrigger()) {
            this.panel.contextMenu.show(e.getComponent(), e.getX(), e.getY());
        }

        if (e.getButton() == MouseEvent.BUTTON1) {
            this.panel.tooltipText = "";
            if (this.panel.chart != null) {
                for (int i = 0; i < this.panel.chart.noOfRows(); ++i) {
                    GanttRow row = this.panel.chart.getRow(i);

                    for (int j = 0; j < row.noOfBars(); ++j) {
                        GanttBar bar = row.getFromNum(j);
                        if (bar.insideBar(this.panel.mousePoint.x, this.panel.mousePoint.y)) {
                            // This inverts paintChart's bar x: with zoom 30, leftMargin 50 and x
                            // 115, the time is 60 / 30 = 2.0.
                            double time = this.panel.pixelsToTime(this.panel.mousePoint.x - this.panel.leftMargin - 5);
                            // The caption and time come from the last bar hit, while each hit bar
                            // adds its own row; with no hit, only an empty table is shown.
                            tText = "<html><table><caption><b>" + row.label + "</b></caption>";
                            tText = tText + "<tr><td>Time " + time + "</td></tr>";
                            this.panel.tooltipText = this.panel.tooltipText + "<tr><td>" + bar.toString() + "</td></tr>";
                        }
                    }
                }

                this.panel.tooltipLabel.setText(tText + this.panel.tooltipText + tEnd);
                this.panel.tooltipMenu.setLocation(e.getLocationOnScreen());
                this.panel.tooltipMenu.setVisible(true);
            }
        }

    }

    public final void mouseReleased(MouseEvent e) {
        if (this.panel.isEnabled()) {
            this.panel.mousePoint = e.getPoint();
        }

        if (e.isPopupTrigger()) {
            this.panel.contextMenu.show(e.getComponent(), e.getX(), e.getY());
        }

        // The tooltip lasts only while the button is held.
        this.panel.tooltipMenu.setVisible(false);
    }

    public final void mouseMoved(MouseEvent e) {
        if (this.panel.isEnabled()) {
            this.panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        }

    }
}
