/*
 * Moves a viewport to a stored position when run, so GanttPanel can queue a scroll with
 * invokeLater; the panel argument is not kept.
 */
package app.inspector;

import java.awt.Point;

import javax.swing.JViewport;

final class ViewportScroller implements Runnable {
    private JViewport viewport;
    private Point position;

    public ViewportScroller(GanttPanel panel, JViewport viewport, Point position) {
        this.viewport = viewport;
        this.position = position;
    }

    public final void run() {
        this.viewport.setViewPosition(this.position);
    }
}
