/*
 * Holds one named, colored series of 2D points with its x and y bounds, a step size and two flags
 * that switch bounds, step and iteration to log form. Bounds start at opposite infinities and the
 * step is read from the description in the constructor. pointAt uses step and min.x to guess where
 * the point for an x sits, then walks to it. getMin and getMax return copies, and zero points when
 * the series is empty.
 */
package app.inspector;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

public final class PlotSeries implements Iterable<Point2D.Double> {
    private String name;
	private String description;
	private Color color;
	
	Point2D.Double min;
	Point2D.Double max;
	Point2D.Double logMin;
	Point2D.Double logMax;
	double step;
	double logStep;
	boolean logX = false;
	boolean logY = false;
	ArrayList points = new ArrayList();

	private Point2D.Double emptyMin = new Point2D.Double(0,0);
	private Point2D.Double emptyMax = new Point2D.Double(0,0);
	
	public PlotSeries(String name, String description, Color color) {
		this.name = name;
		this.description = description;
		this.color = color;
		
		min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		max = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		logMin = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		logMax = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		step = Double.POSITIVE_INFINITY;
		logStep = Double.POSITIVE_INFINITY;

		// Try to find the step size in the description, written as "b(<step>)".
		int p = description.indexOf("b(");
		// Needs at least "b(" and one more character; q > p+2 then demands one or more characters
		// between the brackets, e.g. "b(0.5)" gives step 0.5 and "b(5)" step 5.
		if (p >= 0 && p < description.length()-2 && description.charAt(p+1) == '(') {
			int q = description.indexOf(')', p+2);
			if (q > p+2)
				try {
					step = Double.parseDouble(description.substring(p+2, q));
				} catch (NumberFormatException e) {
					// Not a step size; leave it unset.
				}
		}
	}

	public final Color getColor() { return color; }
	public final String getName() { return name; }
	public final String getDescription() { return description; }
	
	public final void setColor(Color color) {this.color = color;}
	public final void setName(String name) {this.name = name;}
	public final void setDescription(String description) {this.description = description;}

	public final double getStep() { return logX ? logStep : step; }
	
	public final Point2D.Double pointAt(double x) {
		if(points.isEmpty())
			return null;
		
		// In log-x mode x arrives as a log10 value and is turned back into a linear x before the
		// lookup, e.g. 2 becomes 100.
		if( logX ) x = Math.pow(10.0, x);		
		// Guesses the index as if x values were evenly spaced: with min.x 0 and step 0.5, x 1.2
		// gives floor(2.4) = 2. With no step parsed, step is infinite and the guess is 0; the
		// clamps below keep any guess inside the list.
		int i = (int)Math.floor((x - min.x) / step);
		if (i >= points.size()) i = points.size()-1;
		if (i < 0) i = 0;

		Point2D.Double p = (Point2D.Double)points.get(i);
		// Corrects a wrong guess by walking back while x lies before the point, then forward while
		// x lies past that point's step-wide interval.
		while (x < p.x && i > 0) {
			--i;
			p = (Point2D.Double)points.get(i);
		}
		while (x > p.x + step && i < points.size()-1) {
			++i;
			p = (Point2D.Double)points.get(i);
		}

		return p;
	}

	public final Iterator iterator() {
		// Either log flag routes iteration through LogPointIterator over the stored points;
		// otherwise the list's own iterator is returned.
		if (logX || logY) 
			return new LogPointIterator(points.iterator(), logX, logY);
		else
			return points.iterator();
	}
	
	public final boolean isEmpty() { return points.isEmpty(); }
	public final Point2D.Double getMin() { 
		if(points.isEmpty())
			return new Point2D.Double(emptyMin.x, emptyMin.y);
			
        // Each axis uses its log bound only when that axis is in log mode, so one axis can be log
        // while the other stays linear.
        return new Point2D.Double(logX ? logMin.x : min.x, logY ? logMin.y : min.y);
	}
	public final Point2D.Double getMax() {
		if(points.isEmpty())
			return new Point2D.Double(emptyMax.x, emptyMax.y);
			
	    return new Point2D.Double(logX ? logMax.x : max.x, logY ? logMax.y : max.y);
	}	
}
