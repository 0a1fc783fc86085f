/*
 * Action that calls refresh on the current tab. It is gated by getCanZoomToFit rather than
 * getCanZoom, matching the separate zoom-to-fit flag that TabChangeListener sets.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomToFitAction extends AbstractAction {
    private SystemInspector inspector;

    public ZoomToFitAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (SystemInspector.getCurrentTab(this.inspector).getCanZoomToFit()) {
            SystemInspector.getCurrentTab(this.inspector).refresh();
        }
    }
}
