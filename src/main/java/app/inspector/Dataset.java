/*
 * Holds the series, axis labels, title and comments of one plot, and keeps per-series bounds up to
 * date as points arrive. Points go to the series last created by addSeries(name, description,
 * color), so that overload must run before addPoint. The log-scale flags are pushed onto every
 * series present when they are set, and copied onto series added later through
 * addSeries(PlotSeries). Overall bounds are computed on demand from the series, with fixed
 * defaults when there are none.
 */
package app.inspector;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

public final class Dataset implements Iterable
{
    /**
     * Defaults that getMinimum and getMaximum return only while there are no series; they are
     * never reassigned.
     */
    private Point2D.Double minimum = new Point2D.Double(0, 0);
    private Point2D.Double maximum = new Point2D.Double(0, 1);
    
    String title;
    
    private String xLabel;
    private String yLabel;
    private boolean logX = false;
    private boolean logY = false;
    private ArrayList series = new ArrayList();
    private ArrayList comments = new ArrayList();
    private PlotSeries currentSeries = null;
    
    public Dataset (String title, String xLabel, String yLabel)
    {
        this.title = title;
        this.xLabel = xLabel;
        this.yLabel = yLabel;
    }   
    
    // Adds an empty series and makes it active for incoming points //
    public final void addSeries (String name, String description, Color color)
    {
        currentSeries = new PlotSeries(name, description, color);
        series.add(currentSeries);
    }    
    
    public final void setTitle (String text)
    {
        title = text;
    }
    
    public final void setXLabel(String text)
    {
        xLabel = text;
    }
    
    public final void setYLabel(String text)
    {
        yLabel = text;
    }    

    public final void setLogX (boolean value)
    {
        logX = value;
        for (PlotSeries s : (Iterable<PlotSeries>) this)
        {
            s.logX = value;
        }
    }
    
    /**
     * Same as setLogX, but the flag goes onto each series as logY.
     */
    public final void setLogY (boolean value)
    {
        logY = value;
        for (PlotSeries s : (Iterable<PlotSeries>) this)
        {
            s.logY = value;
        }
    }
    
    /**
     * Adds a ready-made series with the dataset's current log flags; it does not become the target
     * of addPoint.
     */
    public final void addSeries (PlotSeries s)
    {
        s.logX = logX;
        s.logY = logY;
        series.add(s);
    }

    public final void removeSeries (PlotSeries s)
    {
        series.remove(s);
    }
    
    public final boolean isEmpty()
    {
        return series.isEmpty();
    }
    
    public final int size()
    {
        return series.size();
    }
    
    // Adds a point to the current series //
    public final void addPoint (double x, double y)
    {
        Point2D.Double point = new Point2D.Double(x,y);
        
        PlotSeries s = currentSeries;
                
        // Widens the series' linear bounds, each axis on its own.
        if (point.x < s.min.x) s.min.x = point.x;
        if (point.y < s.min.y) s.min.y = point.y;
        if (point.x > s.max.x) s.max.x = point.x;
        if (point.y > s.max.y) s.max.y = point.y;
        
        // log10 of zero or a negative value gives -Infinity or NaN, so the log bounds below are
        // only updated for positive coordinates.
        double lx = Math.log10(point.x);
        double ly = Math.log10(point.y);
        if (point.x > 0 && lx < s.logMin.x) s.logMin.x = lx;
        if (point.y > 0 && ly < s.logMin.y) s.logMin.y = ly;
        if (point.x > 0 && lx > s.logMax.x) s.logMax.x = lx;
        if (point.y > 0 && ly > s.logMax.y) s.logMax.y = ly;
        
        // step keeps the smallest nonzero x gap between consecutive points, e.g. x = 0, 2, 3 gives
        // gaps 2 then 1. logStep does the same in log10 space, so x = 10 then 100 gives 1; a NaN
        // or infinite gap from an x of zero or less never passes the test.
        if (!s.points.isEmpty())
        {
            Point2D.Double last = (Point2D.Double)s.points.get(s.points.size() - 1);
            double dx = Math.abs(last.x - point.x);
            if (dx > 0 && dx < s.step) s.step = dx;
            double dlx = Math.abs(Math.log10(last.x) - Math.log10(point.x));
            if (dlx > 0 && dlx < s.logStep) s.logStep = dlx;
        }
        s.points.add(point);
    }
    
    public final void addComment (String text)
    {
        comments.add(text);
    }
    
    /**
     * Returns the live list, so changes made by callers show up in the dataset.
     */
    public final ArrayList getComments()
    {
        return comments;
    }
    
    public final String getTitle()
    {
        return title;
    }

    public final String getXLabel()
    {
        return xLabel;
    }
    
    public final String getYLabel()
    {
        return yLabel;
    }
    
    public final Point2D.Double getMinimum()
    {
        // Empty dataset: a copy of the default, so callers cannot alter the field.
        if (series.isEmpty()) return new Point2D.Double(minimum.x, minimum.y);

        // Takes each axis minimum separately, so x and y may come from different series: series
        // minimums (1,5) and (3,2) give (1,2).
        Point2D.Double min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        for (PlotSeries s : (Iterable<PlotSeries>) this)
        {
            Point2D.Double smin = s.getMin();
            if (smin.x < min.x) min.x = smin.x;
            if (smin.y < min.y) min.y = smin.y;
        }
        return min;
    }

    public final Point2D.Double getMaximum()
    {
        if (series.isEmpty()) return new Point2D.Double(maximum.x, maximum.y);

        Point2D.Double max = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (PlotSeries s : (Iterable<PlotSeries>) this)
        {
            Point2D.Double smax = s.getMax();
            if (smax.x > max.x) max.x = smax.x;
            if (smax.y > max.y) max.y = smax.y;
        }
        return max;
    }
    
    /**
     * Iterates the series in insertion order; the loops above cast this to Iterable<PlotSeries>.
     */
    public final Iterator iterator()
    {
        return series.iterator();
    }
    
}
