/*
 * Model event listener that turns a changed property value into the inspector's window title,
 * formatted differently by platform.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

public final class TitleUpdater extends AbstractEventListener {
    private SystemInspector inspector;

    public TitleUpdater(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    /**
     * Null or empty titles fall back: "Untitled" on macOS, else "TALVITEC"; other platforms append "
     * - TALVITEC".
     */
    public final void propertyChanged(final Property source, final String locator, final Object oldValue, final Object newValue) {
        // Only newValue is used, and it must be a String or null or the cast throws. On macOS a
        // title "model" is used as is; elsewhere "model" gains the fixed suffix.
        String title = (String)newValue;
        if (XmlViewBuilder.isMacOSX()) {
            if (title == null || title.length() == 0) {
                title = "Untitled";
            }
        } else if (title != null && title.length() > 0) {
            title = title + " - TALVITEC";
        } else {
            title = "TALVITEC";
        }
        this.inspector.setTitle(title);
    }
}
