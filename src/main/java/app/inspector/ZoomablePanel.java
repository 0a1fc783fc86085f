/*
 * Base panel with no-op zoom and lifecycle hooks for subclasses to override. It reports changes to
 * canZoom as property events.
 */
package app.inspector;

import javax.swing.JPanel;

public class ZoomablePanel extends JPanel {
    private boolean canZoom = false;
    public boolean canZoomToFit = false;

    public void deactivate() {
    }

    public final void setCanZoom(boolean canZoom) {
        boolean oldCanZoom = this.canZoom;
        this.canZoom = canZoom;
        // Component's boolean firePropertyChange sends nothing when the old and new values are
        // equal. The canZoomToFit field has no setter here, so no canZoomToFit event comes from
        // this class.
        firePropertyChange("canZoom", oldCanZoom, this.canZoom);
    }

    public boolean getCanZoom() {
        return this.canZoom;
    }

    public int getZoomStep() {
        return 0;
    }

    public boolean getCanZoomToFit() {
        return this.canZoomToFit;
    }

    public void setZoomFactor(double factor) {
    }

    public void zoomOut() {
    }

    public void activate() {
    }

    public void refresh() {
    }

    public void zoomIn() {
    }
}
