/*
 * Action that passes 0.25 to setZoomFactor on the current tab, but only when getCanZoom is true.
 * The tab is looked up on every press.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ZoomOutQuarterAction extends AbstractAction {
    private SystemInspector inspector;

    public ZoomOutQuarterAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (SystemInspector.getCurrentTab(this.inspector).getCanZoom()) {
            SystemInspector.getCurrentTab(this.inspector).setZoomFactor(0.25);
        }
    }
}
