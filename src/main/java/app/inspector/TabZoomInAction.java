/*
 * Action that zooms the current tab in by one step through zoomIn, and does nothing when the tab
 * reports that it cannot zoom.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class TabZoomInAction extends AbstractAction {
    private SystemInspector inspector;

    public TabZoomInAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The tab is looked up on every press, so the action follows tab switches.
        if (SystemInspector.getCurrentTab(this.inspector).getCanZoom()) {
            SystemInspector.getCurrentTab(this.inspector).zoomIn();
        }
    }
}
