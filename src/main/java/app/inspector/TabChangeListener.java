/*
 * Change listener for the inspector's tab pane. It moves the zoom listener and the active state
 * from the previous tab to the newly selected one, then enables the zoom actions according to what
 * the new tab supports. For the two simulator tabs it also queues a refresher, so the submission
 * check runs after the tab switch has finished.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabChangeListener implements ChangeListener {
    final SystemInspector inspector;

    public TabChangeListener(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    /**
     * The old tab is detached before the switch: its zoom listener is removed and deactivate is
     * called, so only one tab ever holds the listener.
     */
    @Override
    public final void stateChanged(final ChangeEvent e) {
        // getCurrentTab still returns the old tab here because setCurrent has not run yet. Moving
        // these calls after setCurrent would detach the new tab instead.
        SystemInspector.getCurrentTab(this.inspector).removePropertyChangeListener(SystemInspector.getZoomListener(this.inspector));
        SystemInspector.getCurrentTab(this.inspector).deactivate();
        final Component c = SystemInspector.getTabs(this.inspector).getSelectedComponent();
        if (c == SystemInspector.getEditor(this.inspector)) {
            SystemInspector.setCurrent(this.inspector, SystemInspector.getEditor(this.inspector));
        } else if (c == SystemInspector.getSimulator(this.inspector)) {
            // invokeLater defers the submission until this event has been handled, so setCurrent
            // on the next line runs first.
            EventQueue.invokeLater(new SimulatorViewRefresher(this));
            SystemInspector.setCurrent(this.inspector, SystemInspector.getSimulator(this.inspector));
        } else if (c == SystemInspector.getSimulatorConcrete(this.inspector)) {
            EventQueue.invokeLater(new Simulator2ViewRefresher(this));
            SystemInspector.setCurrent(this.inspector, SystemInspector.getSimulatorConcrete(this.inspector));
        } else if (c == SystemInspector.getVerifier(this.inspector)) {
            SystemInspector.setCurrent(this.inspector, SystemInspector.getVerifier(this.inspector));
        } else {
            // Any tab other than the four named ones must be a ZoomablePanel, or the cast throws
            // ClassCastException.
            SystemInspector.setCurrent(this.inspector, (ZoomablePanel) c);
        }
        // The listener is reattached to exactly the tab just made current, so only one tab holds
        // it at a time.
        SystemInspector.getCurrentTab(this.inspector).addPropertyChangeListener(SystemInspector.getZoomListener(this.inspector));
        SystemInspector.getCurrentTab(this.inspector).activate();
        // Zoom actions and zoom-to-fit are enabled separately, so a tab may allow one without the
        // other.
        this.inspector.setZoomActionsEnabled(SystemInspector.getCurrentTab(this.inspector).getCanZoom());
        this.inspector.setZoomToFitEnabled(SystemInspector.getCurrentTab(this.inspector).getCanZoomToFit());
    }
}
