/*
 * Wraps an iterator of Point2D.Double and returns each point with x, y or both replaced by their
 * base-10 logarithm, as chosen at construction; hasNext and remove go straight to the source.
 */
package app.inspector;

import java.awt.geom.Point2D;
import java.util.Iterator;

public final class LogPointIterator implements Iterator
{
    /**
     * One point reused by every next call, so a returned point is overwritten by the following
     * call; a caller must copy it to keep it.
     */
    private Point2D.Double scratch = new Point2D.Double();
    private Iterator source;
    private boolean logX;
    private boolean logY;
    
    public LogPointIterator (Iterator source, boolean logX, boolean logY)
    {
        this.source = source;
        this.logX = logX;
        this.logY = logY;
    }
    
    public final boolean hasNext()
    {
        return source.hasNext();
    }
    
    public final void remove()
    {
        source.remove();    
    }
    
    public final Object next()
    {
        Point2D.Double point = (Point2D.Double)source.next();
        if (logX)
        {
            // Math.log10 turns 100 into 2, zero into negative infinity and a negative value into
            // NaN.
            scratch.x = Math.log10(point.x);
        }
        else
        {
            scratch.x = point.x;    
        }
        if (logY)
        {
            scratch.y = Math.log10(point.y);
        }
        else
        {
            scratch.y = point.y;    
        }
        return scratch;
    }
    
}
