package app.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * An editor tool: EditorPanel hands it every mouse event and action, with positions already in
 * model coordinates. Every handler does nothing unless a tool overrides it.
 */
public abstract class Tool {

    /** Name of the tool; tools override this or name(). */
    public String getToolName() {
        // Falls back to name(), which is null unless overridden, so a tool that overrides neither
        // method has a null name.
        return name();
    }

    public String name() {
        return null;
    }

    /** Whether the tool waits for a new gesture, with nothing in progress. */
    public boolean isIdle() {
        return true;
    }

    public void clearSelection() {
    }

    public void cancel() {
    }

    public void press(MouseEvent e, Point2D p) {
    }

    public void drag(MouseEvent e, Point2D p) {
    }

    /** Pointer moved with no button pressed. */
    public void move(Point2D p) {
    }

    public void release(MouseEvent e, Point2D p) {
    }

    public void click(MouseEvent e, Point2D p) {
    }

    public void hover(Point2D p) {
        // Hover defaults to move, so a tool that overrides only move also reacts to hover.
        move(p);
    }

    public void exit() {
    }

    public void handleAction(ActionEvent e) {
    }

    public void activate() {
    }

    public void deactivate() {
    }
}
