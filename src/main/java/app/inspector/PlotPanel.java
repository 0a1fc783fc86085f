/*
 * Paints a two-dimensional plot of the series held in the PlotModel's data model. Each paint takes
 * the data range, widens and clamps it, and draws the axis labels, with the y label rotated. It
 * then picks rounding steps and number formats for the tick labels and works out the plot area and
 * the pixel scales, storing them in fields of the shared PlotModel. Tick labels and optional grid
 * lines come next, then the bounding box, and last each series as bars, impulses or a filled area,
 * followed by its line and point markers. Later steps read sizes and scales set earlier in the
 * same call, so the order of steps matters.
 */
package app.inspector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

final class PlotPanel extends JPanel
{
    // a quarter of Float.MAX_VALUE
    private static final double FLOAT_MAX = 8.5070586659632215E37;

    private PlotModel model;
    
    PlotPanel( PlotModel model, boolean isDoubleBuffered )
    {
	super(true);
	this.model = model;
    }

    @Override
    public final void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D)g;

	// Desktop font hints make text drawing match the platform when the toolkit provides them; some
	// environments return null.
	Map hints = 
	    (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
	if( hints != null )
	    g2.addRenderingHints(hints);

	AffineTransform trans = g2.getTransform();
	// One is subtracted so the last pixel row and column still lie inside the panel.
	model.width   = getWidth()  - 1;
	model.height  = getHeight() - 1;
	model.min     = model.model.getMinimum();
	model.max     = model.model.getMaximum();
	// A zero span would make log10 return negative infinity and the scale infinite; nudging max
	// by a billionth of its size, and at least 1e-9, keeps the axis math finite even for large
	// values such as time stamps.
	if( model.min.x == model.max.x ) model.max.x += 1.0e-9 * Math.max(1.0, Math.abs(model.max.x));
	if( model.min.y == model.max.y ) model.max.y += 1.0e-9 * Math.max(1.0, Math.abs(model.max.y));

	if( model.min.x < - FLOAT_MAX ) model.min.x = - FLOAT_MAX;
	if( model.min.y < - FLOAT_MAX ) model.min.y = - FLOAT_MAX;
	if( model.max.x >   FLOAT_MAX ) model.max.x =   FLOAT_MAX;
	if( model.max.y >   FLOAT_MAX ) model.max.y =   FLOAT_MAX;

	//----------------------------------------------------------------------
	//  Draw the x-axis label
	//----------------------------------------------------------------------
	String label = model.model.getXLabel();
	if( model.logXOption.isSelected() )
	    label = "log " + label;
	
	FontMetrics metrics = g2.getFontMetrics();
	Rectangle2D bounds  = metrics.getStringBounds(label, g2);
	g2.setColor(Color.black);
	// The label is centred across the panel, with its descent resting on the bottom edge.
	g2.drawString( label, (float)(getWidth() - bounds.getWidth()) / 2,
		      getHeight() - metrics.getDescent() );
		      
	//----------------------------------------------------------------------
	//  Draw the y-axis label
	//----------------------------------------------------------------------
	label  = model.model.getYLabel();
	if( model.logYOption.isSelected() )
	    label = "log " + label;
	
	Rectangle2D labelBounds = metrics.getStringBounds(label, g2);
	// A quarter turn counterclockwise about (labelX, labelY) makes the text run upward from that
	// point. Starting half the label width below the middle therefore centres it vertically, and
	// the ascent offset keeps the glyphs inside the left edge.
	float labelX = metrics.getAscent() - 1f;
	float labelY = (float)(getHeight() + labelBounds.getWidth()) / 2;
	g2.transform( AffineTransform.getQuadrantRotateInstance(-1, labelX, labelY) );
	g2.drawString( label, labelX, labelY );
	
	// Puts back the unrotated transform so the rest of the drawing uses plain panel coordinates.
	g2.setTransform(trans);

	//----------------------------------------------------------------------
	//  Get the maximum for the x-axes
	//----------------------------------------------------------------------
	double maxval = model.max.x;
	for( Iterator i = model.model.iterator(); i.hasNext(); ) {
	    PlotSeries s = (PlotSeries)i.next();
	    // A bar series draws each bar rightward from its point by the step, so the x range is
	    // widened to fit the last bar: a max.x of 10 with step 1 gives 11. An infinite step falls
	    // back to a millionth of the series' largest x.
	    if( s.getDescription().indexOf('b') >= 0 ) {
		double step = s.getStep();
		if( step == Double.POSITIVE_INFINITY )
		    step = s.getMax().x * 1e-6;
		if( s.getMax().x + step > maxval )
		    maxval = s.getMax().x + step;
	    }
	}
	model.max.x = maxval;

	//----------------------------------------------------------------------
	//  Compute the scaling of the Y axis
	//----------------------------------------------------------------------
	double yScaling =
	    Math.pow(10d,Math.ceil(Math.log10(model.max.y - model.min.y)-2d));
	// yScaling is a power of ten near a hundredth of the span, rounded up. A span of 350 gives
	// ceil(0.544) = 1, so 10, and a min.y of 23 is floored to 20.
	model.min.y = Math.floor( model.min.y / yScaling ) * yScaling;
	model.axisMax.y = model.max.y;

	//----------------------------------------------------------------------
	//  Compute the scaling of the X axis
	//----------------------------------------------------------------------
	double xScaling =
	    Math.pow(10d,Math.ceil(Math.log10(model.max.x - model.min.x)-2.5d));
	// Using 2.5 instead of 2 allows a finer x step: a span of 250 gives ceil(-0.102) = 0, so 1,
	// where the y rule would give 10.
	model.min.x = Math.floor( model.min.x / xScaling ) * xScaling;
	model.axisMax.x = model.max.x;

	//----------------------------------------------------------------------
	// Create the y-axis labels and compute its actual size.
	//----------------------------------------------------------------------
 	g2.setStroke(new BasicStroke(0.99f));
	DecimalFormat yFormat;
	// Spans below 0.001 or of 10000 and above use scientific notation, and the negated test sends
	// NaN there too. The fraction digits are the span's decades minus the scaling's decades, less
	// one: a span of 50000 with scaling 1000 gives 5 - 3 - 1 = 1.
	if( !(model.axisMax.y-model.min.y >= 0.001 &&
	      model.axisMax.y-model.min.y < 10000.) ) {
	    yFormat = model.scientificFormat;
	    model.scientificFormat.setMinimumFractionDigits( (int)( Math.ceil(
		     Math.log10(model.axisMax.y-model.min.y) ) -
		     Math.ceil(Math.log10( yScaling)) ) - 1);
	    model.scientificFormat.setMaximumFractionDigits( (int)( Math.ceil(
		     Math.log10(model.axisMax.y-model.min.y) ) -
		     Math.ceil(Math.log10( yScaling)) ) - 1);
	} else {
	    yFormat = model.decimalFormat;
	    // Fixed notation shows as many decimals as the scaling has decades below one: a scaling of
	    // 0.01 gives 2 decimals, and a scaling of 1 or more gives none.
	    if(yScaling<1.) {
		model.decimalFormat.setMinimumFractionDigits(
                			    -(int)Math.floor(Math.log10(yScaling)));
		model.decimalFormat.setMaximumFractionDigits(
                			    -(int)Math.floor(Math.log10(yScaling)));
	    } else {
		model.decimalFormat.setMinimumFractionDigits(0);
		model.decimalFormat.setMaximumFractionDigits(0);
	    }
	}
   
	String str = yFormat.format(model.min.y);
	String str2 = yFormat.format(model.axisMax.y);
	bounds = metrics.getStringBounds( str, g2 );
	Rectangle2D bounds2 = metrics.getStringBounds( str2, g2 );
	float gap = (float)Math.max(bounds.getWidth(),bounds2.getWidth()) + 1.0f;
 	// The y axis strip is the rotated label's height, plus the wider of the two end tick labels,
 	// plus one pixel.
 	model.yAxisWidth = Math.round(labelBounds.getHeight() + gap);

	//----------------------------------------------------------------------
	//  Compute the actual sizes of the graph bounds
	//----------------------------------------------------------------------
	model.top = 0;
	// The plot area is the panel minus the axis strip, and minus two text lines for the x tick
	// labels and the x axis label. Each scale is pixels per data unit.
	model.width -= model.yAxisWidth;
	model.height -= model.top + 2 * metrics.getHeight();
	model.xScale = (model.width - 1.0f) / (float)(model.axisMax.x - model.min.x);
	model.yScale = (model.height - 1.0f) / (float)(model.axisMax.y - model.min.y);

	// A scale that is not positive means the area has no room, so painting stops after the axis
	// labels.
	if( model.xScale <= 0 || model.yScale <= 0 ) return;
	// epsilon lowers tick text by about a third of the ascent so it is centred on its line, and
	// gap sets aside headroom at the top.
	float epsilon = (float)metrics.getAscent() * 0.3f;
	gap = metrics.getAscent() * 0.6f;

	model.axisMax.y = model.max.y;
	// Turning gap plus one pixel into data units and adding it to axisMax.y leaves that headroom,
	// so yScale has to be computed again.
	model.axisMax.y += (gap+1) / model.yScale;
	model.yScale = (model.height - 1.0f) / (float)(model.axisMax.y -  model.min.y);

	// The tick count is the smaller of how many labels fit at 1.8 text lines apart and how many
	// scaling steps the range holds. Ignoring gap, a height of 300, a line of 15 and a range of
	// 350 with scaling 10 give min(11, 35) = 11. Then yStep is floor(350/11/10)*10 = 30 and ydiv
	// is round(350/30) = 12.
	int ynumber = (int)Math.min(Math.floor( model.height/1.8d /
						metrics.getHeight()),
			       (model.axisMax.y-model.min.y-gap/model.yScale)/yScaling);
	double yStep;
	int ydiv = 1;
	// When ynumber is zero the quotient is infinite or NaN, the test fails, and ydiv stays 1.
	if((yStep = Math.floor((model.axisMax.y-model.min.y-gap/model.yScale)/
					       ynumber/yScaling)*yScaling) > 0 &&
	   yStep < Double.POSITIVE_INFINITY)
	    ydiv = (int)Math.round((model.axisMax.y - model.min.y) / yStep);
	// The formats are set again here, the scientific one from axisMax.y alone. yFormat points to
	// one of these same objects, so the tick labels below use these settings.
	if(yScaling<1.) {
	    model.decimalFormat.setMinimumFractionDigits(
                -(int)Math.floor(Math.log10(yScaling)));
	    model.decimalFormat.setMaximumFractionDigits(
                -(int)Math.floor(Math.log10(yScaling)));
	} else {
	    model.decimalFormat.setMinimumFractionDigits(0);
	    model.decimalFormat.setMaximumFractionDigits(0)
        ;
	}
	model.scientificFormat.setMinimumFractionDigits(
		     (int)(Math.floor(Math.log10(model.axisMax.y))- 
	         Math.ceil(Math.log10( yScaling))) - 1);
        model.scientificFormat.setMaximumFractionDigits((int)
		      (Math.ceil(Math.log10(model.axisMax.y))-
		       Math.ceil(Math.log10(yScaling))) - 1);
	for( int l = 0; l <= ydiv; ++l ) {
	    // Rounding to a multiple of yScaling removes floating-point error from the sum.
	    double value = Math.round((model.min.y + yStep * l) / yScaling) * yScaling;
	    float y = model.top + model.height - 1 -
		(float)((value - model.min.y) * model.yScale);
	    // A tick that would land in the top headroom ends the loop, since the later ones lie even
	    // higher.
	    if( y < gap ) break;
	    // Zero is printed as a plain "0" rather than in the chosen format.
	    str = value == 0 ? "0" : yFormat.format(value);
	    bounds = metrics.getStringBounds( str, g2 );
	    g2.setColor(Color.black);
	    g2.drawString( str, model.yAxisWidth - (float)bounds.getWidth() - 1f,
			   y+epsilon );
	    // The first tick sits at min.y, the bottom edge of the box, so it gets no grid line.
	    if( model.yGridOption.isSelected() && l > 0  ) {
		g2.setColor(Color.lightGray);
		model.line.setLine(model.yAxisWidth, y, model.yAxisWidth + model.width, y);
		model.iconFactory.drawGridShape(g2,model.line);
	    }
	}

	//----------------------------------------------------------------------
	// Create the x-axis labels and compute its actual size.
	//----------------------------------------------------------------------
	DecimalFormat xFormat;
	// The same notation and digit rules as for the y axis, applied to the x span and xScaling.
	if( !(model.axisMax.x-model.min.x >= 0.001 &&
	      model.axisMax.x-model.min.x < 10000.) ) {
	    xFormat = model.scientificFormat;
	    model.scientificFormat.setMinimumFractionDigits((int)(Math.ceil(
		     Math.log10(model.axisMax.x-model.min.x) ) -
		     Math.ceil(Math.log10(xScaling)) ) - 1);
	    model.scientificFormat.setMaximumFractionDigits((int)(Math.ceil(
		     Math.log10(model.axisMax.x-model.min.x) ) -
		     Math.ceil(Math.log10( xScaling)) ) - 1);
	} else {
	    xFormat = model.decimalFormat;
	    if(xScaling<1.) {
		xFormat.setMinimumFractionDigits(
                			    -(int)Math.floor(Math.log10(xScaling)));
		xFormat.setMaximumFractionDigits(
                			    -(int)Math.floor(Math.log10(xScaling)));
	    } else {
		xFormat.setMinimumFractionDigits(0);
		xFormat.setMaximumFractionDigits(0);
	    }
	}
	str = xFormat.format(model.min.x);
	str2 = xFormat.format(model.axisMax.x);
	bounds = metrics.getStringBounds( str, g2 );
	bounds2 = metrics.getStringBounds( str2, g2 );
	// Half the width of the last label, turned into data units, extends the x axis so that a label
	// centred on the final tick stays inside the panel.
	gap = (float)bounds2.getWidth() / 2;
	model.axisMax.x = model.max.x + (gap + 1.0f) / model.xScale;
	model.xScale = (model.width - 1.0f) / (float)(model.axisMax.x - model.min.x);

	// Labels are spaced at least 2.4 widest-label widths apart, and the count is capped by the
	// number of scaling steps in the data range.
	int xnumber = (int)Math.min(Math.floor( (model.width/2.4) /
					     Math.max(bounds.getWidth(),bounds2.getWidth())),
			       (model.max.x-model.min.x-gap/model.xScale)/xScaling);
	double xStep;
	int xdiv = 1;
	if((xStep = Math.floor((model.axisMax.x-model.min.x-gap/model.xScale)/
					       xnumber/xScaling)*xScaling) > 0 &&
	   xStep < Double.POSITIVE_INFINITY)
	    xdiv = (int)Math.round((model.axisMax.x - model.min.x) / xStep);

	// The baseline for the x tick labels sits just below the plot area.
	float yPos = model.top + model.height + metrics.getAscent() + epsilon;
	if(xScaling<1.) {
	    model.decimalFormat.setMinimumFractionDigits(
                -(int)Math.floor(Math.log10(xScaling)));
	    model.decimalFormat.setMaximumFractionDigits(
                -(int)Math.floor(Math.log10(xScaling)));
	} else {
	    model.decimalFormat.setMinimumFractionDigits(0);
	    model.decimalFormat.setMaximumFractionDigits(0);
	}
	model.scientificFormat.setMinimumFractionDigits((int)
                (Math.floor(Math.log10(model.axisMax.x))-
	            Math.ceil(Math.log10( xScaling))) - 1);
        model.scientificFormat.setMaximumFractionDigits((int)
                (Math.ceil(Math.log10(model.axisMax.x))-
	            Math.ceil(Math.log10( xScaling))) - 1);
	for( int l = 0; l <= xdiv; ++l ) {
	    double value = Math.round((model.min.x + xStep * l) / xScaling) * xScaling;
	    float x = model.yAxisWidth + 1.0f +
		(float)((value - model.min.x) * model.xScale);
	    // A tick whose label centre would fall within gap of the right edge ends the loop.
	    if( x - model.yAxisWidth > model.width - gap ) break;
	    str = value == 0 ? "0" : xFormat.format(value);
	    bounds = metrics.getStringBounds( str, g2 );
	    g2.setColor(Color.black);
	    g2.drawString( str, x - (float)bounds.getWidth()/2, yPos);
	    if( model.xGridOption.isSelected() && l > 0 ) {
		g2.setColor(Color.lightGray);
		// Vertical grid lines run from the top to the bottom of the plot area.
		model.line.setLine(x, 0.0, x, model.top + model.height);
		model.iconFactory.drawGridShape(g2, model.line);
	    }
	}

	//----------------------------------------------------------------------
	// Draw the bounding box
	//----------------------------------------------------------------------
	g2.setColor(Color.black);
	// model.bounds first holds the box; it is then reused for each bar and impulse rectangle.
	model.bounds.setRect(model.yAxisWidth, 0, model.width, model.height);
	g2.draw( model.bounds );

	//----------------------------------------------------------------------
	// Plot the composite
	//----------------------------------------------------------------------
	for( Iterator i = model.model.iterator(); i.hasNext(); ) {
	    PlotSeries s = (PlotSeries)i.next();
	    // An empty series is skipped entirely, including its line and markers.
	    if( s.isEmpty() ) continue;
	    String scheme;
	    // 'a', 'b' or 'i' in the description chooses a filled style. Bars take priority over
	    // impulses, and impulses over areas.
	    if( ( scheme = s.getDescription() ).indexOf('a') >= 0 ||
		scheme.indexOf('b') >= 0 || scheme.indexOf('i') >= 0 )
	    { 
		//--------------------------------------------------------
		// an area or bar style plot --- make the colors pastel'ish
		//--------------------------------------------------------
		Color face = s.getColor();
		// The outline colour comes from the series colour before any pastel or transparency
		// change.
		Color line = face.darker();
		if( model.pastelOption.isSelected() ) {
		    // Pastel keeps 30% of each channel's distance from white: a channel of 100 becomes 255
		    // - 0.3*155 = 208.5, cut to 208.
		    face = new Color(
			(int)( 255. - .3 * (255 - face.getRed()   ) ),
			(int)( 255. - .3 * (255 - face.getGreen() ) ),
			(int)( 255. - .3 * (255 - face.getBlue()  )));
		}
		if( model.transparentOption.isSelected() )
		{
		    // Alpha 128 lets overlapping fills show through at about half strength.
		    face = new Color( face.getRed(), face.getGreen(), face.getBlue(),
				      128 );
		    line = new Color( line.getRed(), line.getGreen(), line.getBlue(),
				      128 );
		}
		if( scheme.indexOf('b') >= 0 ) {
		    //----------------------------------------------------
		    // a bar style plot
		    //----------------------------------------------------
		    double w = s.getStep();
		    // The bar width is the step, at most the whole x data span, turned into pixels; each
		    // bar starts at its point's x.
		    if( w > model.max.x - model.min.x )
			w = model.max.x - model.min.x;
		    w *= model.xScale;
		    for( Iterator j = s.iterator(); j.hasNext(); ) {
			Point2D p = (Point2D)j.next();
			double x = model.yAxisWidth  + 1.0f +
			    ( p.getX() - model.min.x ) * model.xScale;
			// A flat y range of the data fills bars to full height.
			if( model.model.getMinimum().y == model.model.getMaximum().y ) {
			    model.bounds.setRect(x, 0.0f, w, model.height);
			} else {
			    // The bar rises from min.y to the point's value, so its top is the point's pixel y
			    // and its height is the value above min.y in pixels.
			    model.bounds.setRect(x, model.top + model.height - 1.0f -
						 (p.getY()-model.min.y)*model.yScale,
						 w, (p.getY()-model.min.y)*model.yScale);
			}
			g2.setColor(face);
			g2.fill(model.bounds);
			g2.setColor(line);
			g2.draw(model.bounds);
		    }
		} else if( scheme.indexOf('i') >= 0 ) {
		    //----------------------------------------------------
		    // an "impulse" style plot
		    //----------------------------------------------------
		    for( Iterator j = s.iterator(); j.hasNext(); ) {
			// Points are read in pairs, and each pair makes one rectangle between the two x
			// positions. An odd count makes the second next throw NoSuchElementException.
			Point2D p1 = (Point2D)j.next();
			Point2D p2 = (Point2D)j.next();
			double x1 = model.yAxisWidth + 1.0f + (p1.getX() - model.min.x)
								      * model.xScale;
			double x2 = model.yAxisWidth + 1.0f + (p2.getX() - model.min.x)
								      * model.xScale;
			if( model.model.getMinimum().y == model.model.getMaximum().y ) {
			    model.bounds.setRect(x1, 0.0f, x2 - x1, model.height);
			} else if( p1.getY() < p2.getY() ) {
			    model.bounds.setRect(x1, model.top + model.height - 1.0f -
						 (p2.getY()-model.min.y)*model.yScale,
						 x2 - x1, 
						 (p2.getY()-p1.getY())*model.yScale);
			} else {
			    model.bounds.setRect(x1, model.top + model.height - 1.0f -
						 (p1.getY()-model.min.y)*model.yScale,
						 x2 - x1,
						 (p1.getY()-p2.getY())*model.yScale);
			}
			g2.setColor(face);
			g2.fill(model.bounds);
			g2.setColor(line);
			g2.draw(model.bounds);
		    }
		} else {
		    //----------------------------------------------------
		    // this is an area style fill
		    //----------------------------------------------------
		    Path2D.Double path = model.toPath(s);
		    // Closing the path along the bottom of the plot area, from the series' largest x back
		    // to its smallest, turns the line into a region filled down to the baseline.
		    path.lineTo( model.yAxisWidth + 1.0f +
				 ( s.getMax().x - model.min.x ) * model.xScale,
				 model.top + model.height - 1.0f);
		    path.lineTo( model.yAxisWidth + 1.0f +
				 ( s.getMin().x - model.min.x ) * model.xScale,
				 model.top + model.height - 1.0f);
		    path.closePath();
		    g2.setColor(face);
		    g2.fill(path);
		    g2.setColor(line);
		    g2.draw(path);
		}
	    }
	    // Lines and markers use the series colour unchanged.
	    g2.setColor(s.getColor());
		
	    //----------------------------------------------------
	    // draw a line style plot
	    //----------------------------------------------------
	    for( int j = 0; j < MarkerChars.lineCodes.length; ++j ) {
		// Only the first line code, in lineCodes order, found in the description is drawn.
		if( scheme.indexOf(MarkerChars.lineCodes[j]) >= 0 ) {
		    Path2D.Double path = model.toPath(s);
		    model.iconFactory.drawStrokedShape(g2,MarkerChars.lineCodes[j],path);
		    break;
		}
	    }

	    //----------------------------------------------------
	    // draw the data point markers if any
	    //----------------------------------------------------
	    char marker = 0;
	    // Markers follow the same first-match rule, and 0 means no marker code was found.
	    for( int j = 0; j < MarkerChars.shapeCodes.length; ++j ) {
		if( scheme.indexOf(MarkerChars.shapeCodes[j]) >= 0 ) {
		    marker = MarkerChars.shapeCodes[j];
		    break;
		}
	    }
	    if( marker != 0 ) {
		for( Iterator j = s.iterator(); j.hasNext(); ) {
		    Point2D p = (Point2D)j.next();
		    // The same mapping as the axes, with y flipped because screen y grows downward.
		    double x = model.yAxisWidth + 1.0f + (p.getX()-model.min.x)*model.xScale;
		    double y = model.top + model.height - 1.0f
				- (p.getY()-model.min.y)*model.yScale;
		    model.iconFactory.drawShape(g2,x,y,marker);
		}
	    }
	}
	// Resets to the transform captured at the start of painting.
	g2.setTransform(trans);
    }
}
