package app.inspector;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Handles a click or a drag started with the select tool. A click is simply
 * modeled as a drag that does not move anything.
 */
class DragHandler {
    /**
     * The base class keeps nothing from the tool and ignores both drag and release; subclasses
     * override only the events they need.
     */
    DragHandler(SelectTool selectTool) {
    }

    /**
     * Drag event moved to the given point.
     * 
     * @param p
     *            the current point
     */
    void drag(final Point2D p) {
    }

    /**
     * Drag event released at the given point.
     * 
     * @param e
     *            the mouse event
     * @param p
     *            the release point
     */
    void release(final MouseEvent e, final Point2D p) {
    }

}
