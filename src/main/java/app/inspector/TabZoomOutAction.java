/*
 * Action that zooms the current tab out by one step through zoomOut, and does nothing when the tab
 * reports that it cannot zoom.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TabZoomOutAction extends AbstractAction {
    private SystemInspector inspector;

    public TabZoomOutAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The tab is looked up on every press, so the action follows tab switches.
        if (SystemInspector.getCurrentTab(this.inspector).getCanZoom()) {
            SystemInspector.getCurrentTab(this.inspector).zoomOut();
        }
    }
}
