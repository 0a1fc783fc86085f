/*
 * Turns mouse activity on the timeline panel into model and display updates. Moving draws a
 * vertical cursor line and highlights each row whose selectable range contains the pointer.
 * Leaving the panel clears the cursor and every highlight. Pressing selects the row under the
 * pointer and sets the model delay from the pointer position, snapping it when the press lands at
 * or beyond either edge of the selectable range. Every handler does nothing while the panel is
 * disabled, and repaints only the strips it changed.
 */
package app.inspector;

import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.event.MouseInputAdapter;

final class TimelineMouseHandler extends MouseInputAdapter
{
    private TimelinePanel panel;

    TimelineMouseHandler(TimelinePanel p)
    {
        panel = p;
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
        if (!panel.isEnabled())
            return;

        // The old one-pixel cursor column is repainted before the point is dropped, so the stale
        // line is erased.
        if (panel.cursorPoint != null)
        {
            panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());
            panel.cursorPoint = null;
        }

        int n = panel.model.transitions.length;

        for (int i = 0; i < n; i++)
        {
            if (panel.highlighted[i])
            {
                ConcreteTransition t = panel.model.transitions[i];

                // The repaint covers the enabled range, shifted by the 5 pixels at which the
                // buffer is drawn, in row i + 1 because row 0 holds the ruler.
                double left = panel.limitToPixels(t.getStartEnabled());
                double right = panel.limitToPixelsOr(t.getEndEnabled(), panel.getWidth());

                panel.highlighted[i] = false;
                panel.needsRedraw = true;
                panel.repaint((int)left + 5, (i + 1) * TimelinePanel.rowHeight, (int)(right - left + 1),
                        TimelinePanel.rowHeight);
            }
        }
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (!panel.isEnabled())
            return;

        int x = e.getPoint().x;
        int i = panel.transitionAt(e.getPoint().y);
        // The 5-pixel margin is removed and clamped at 0, then the result is divided by
        // pixelsPerUnit to two decimals; x 65 at 30 pixels per unit gives 60 / 30 = 2.00.
        BigDecimal delay = new BigDecimal(x >= 5 ? x - 5 : 0);

        delay = delay.divide(panel.pixelsPerUnit, 2, RoundingMode.HALF_UP);

        // transitionAt returns -1 for the ruler row and for space below the last row, so those
        // presses clear the selection.
        if (i >= 0 && i < panel.model.transitions.length)
        {
            panel.model.setSelectedIndex(i);

            ConcreteTransition t = panel.model.transitions[i];
            if (t.isSelectable())
            {
                double left = panel.limitToPixels(t.getStartSelect());
                double right = panel.limitToPixelsOr(t.getEndSelect(), panel.getWidth());

                double pointerX = e.getPoint().x - 5;
                boolean leftStrict = t.getStartSelect().isStrict();
                boolean rightStrict = t.getEndSelect().isStrict();

                // A press at or left of the selectable start snaps to the start. If the start is
                // strict, it snaps instead to the midpoint of start and end, or to start plus one
                // when the end is unbounded; start 2 strict and end 4 give 3.000000.
                if (left >= pointerX)
                {
                    if (leftStrict)
                    {
                        if (t.getEndSelect().isUnbounded())
                            delay = t.getStartSelect().getValue().add(BigDecimal.ONE);
                        else
                            delay = t.getStartSelect().getValue().add(
                                    t.getEndSelect().getValue()).divide(BigDecimal.valueOf(2), 6, RoundingMode.HALF_UP).setScale(
                                    6, RoundingMode.HALF_UP);
                    }
                    else
                        delay = t.getStartSelect().getValue();
                }
                else if (right <= pointerX)
                {
                    // At or right of the end it snaps to the end, or to the midpoint when the end
                    // is strict. Presses strictly inside keep the pixel-derived delay.
                    if (rightStrict)
                        delay =
                                t.getStartSelect().getValue().add(t.getEndSelect().getValue()).divide(BigDecimal.valueOf(2),
                                        6, RoundingMode.HALF_UP).setScale(6, RoundingMode.HALF_UP);
                    else
                        delay = t.getEndSelect().getValue();
                }

            }

        }
        else
            panel.model.setSelectedIndex(-1);

        // The cursor column is repainted both before and after setDelay, erasing the old line and
        // drawing the new one; setDelay may also clear the selection just made if the delay lies
        // outside its range.
        panel.needsRedraw = true;
        {
            panel.repaint((int) (panel.model.delay.doubleValue() * panel.pixelsPerUnit.doubleValue()) + 5, 0, 1,
                    panel.getHeight());

            panel.model.setDelay(delay);

            panel.repaint((int) (panel.model.delay.doubleValue() * panel.pixelsPerUnit.doubleValue()) + 5, 0, 1,
                    panel.getHeight());
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e)
    {
        if (!panel.isEnabled())
            return;

        if (panel.cursorPoint != null)
            panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());

        // The point stays in panel coordinates, so the cursor is drawn at the raw x, while the
        // range tests below subtract the 5-pixel margin.
        panel.cursorPoint = e.getPoint();
        panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());

        double x = panel.cursorPoint.getX() - 5;
        int n = panel.model.transitions.length;

        for (int i = 0; i < n; i++)
        {
            ConcreteTransition t = panel.model.transitions[i];

            double left = panel.limitToPixels(t.getStartSelect());
            double right = panel.limitToPixelsOr(t.getEndSelect(), panel.getWidth());
            // With an unbounded selectable end the range reaches the panel width; limitToPixels
            // needs a bounded start.
            boolean highlight = left <= x && x <= right;

            // Only rows whose highlight flips are marked for redraw and repainted, over their
            // enabled range.
            if (highlight != panel.highlighted[i])
            {
                panel.highlighted[i] = highlight;
                panel.needsRedraw = true;
                {
                    left = panel.limitToPixels(t.getStartEnabled());
                    right = panel.limitToPixelsOr(t.getEndEnabled(), panel.getWidth());

                    panel.repaint((int)left + 5, (i + 1) * TimelinePanel.rowHeight, (int)(right - left + 1),
                            TimelinePanel.rowHeight);
                }
            }
        }
    }
}
