package app.inspector;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tells the clipboard handler which component now has the focus.
 */
final class FocusOwnerListener implements PropertyChangeListener
{
    private ClipboardHandler handler;

    FocusOwnerListener(ClipboardHandler handler) {
        this.handler = handler;
    }

    /**
     * The new value is cast to Component, so this listener suits only component-valued properties.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        ClipboardHandler.focusChanged(handler, (Component) evt.getNewValue());
    }
}
