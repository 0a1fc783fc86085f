/*
 * Bridges property changes from a zoomable view to the inspector's zoom controls.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class InspectorZoomListener implements PropertyChangeListener {
    private SystemInspector inspector;

    public InspectorZoomListener(SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String propertyName = propertyChangeEvent.getPropertyName();
        // Only canZoom and canZoomToFit are acted on, and their new value must be a Boolean; any
        // other property name is ignored.
        if (propertyName.equals("canZoom")) {
            this.inspector.setZoomActionsEnabled(((Boolean) propertyChangeEvent.getNewValue()).booleanValue());
        } else if (propertyName.equals("canZoomToFit")) {
            this.inspector.setZoomToFitEnabled(((Boolean) propertyChangeEvent.getNewValue()).booleanValue());
        }
    }
}
