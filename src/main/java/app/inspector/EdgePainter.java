package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A component to draw edges.
 */
public class EdgePainter extends OverlayLayer {
    /**
     * Arrowhead wings are 10 units long at 0.2617993877991494 rad (15 degrees) off the shaft;
     * these hold the two components, about 2.59 sideways and 9.66 back along the shaft.
     */
    private double arrowSin   = 10.0 * Math.sin(0.2617993877991494);
    private double arrowCos   = 10.0 * Math.cos(0.2617993877991494);
    private EditorElementKind selectKind;
    private EditorElementKind syncKind;
    private EditorElementKind guardKind;
    private EditorElementKind assignKind;
    private EditorElementKind probabilityKind;
    private EditorElementKind nailKind;
    /**
     * One shared iterator, so paint, contains and applyElement must not interleave on the same
     * painter.
     */
    private EdgePointIterator edgePoints = new EdgePointIterator();
    private EventListener edgeListener = new EdgeEventListener(this);
    private EventListener nailListener = new NailEventListener(this);
    private EventListener locationListener = new ConnectedEdgeListener(this);
    private float[] dashPattern = { 5, 5 };
    private Stroke solidStroke  = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    private Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0);
    private GeneralPath arrowPath = new GeneralPath();

    /**
     * Create an edge painter. kinds are those of the synchronisation, select, guard,
     * assignment and probability labels and of the nails, in that order.
     */    
    public EdgePainter(int layer, EditorElementKind... kinds)
    {
	super(layer);
	this.syncKind        = kinds[0];
	this.selectKind      = kinds[1];
	this.guardKind       = kinds[2];
	this.assignKind      = kinds[3];
	this.probabilityKind = kinds[4];
	this.nailKind        = kinds[5];
    }
    
    @Override
    public final void attachTemplate(AbstractTemplate template) {
        // Each edge in the template is added to this layer once when the template is attached.
        template.acceptSafe(new EdgeInitVisitor(this));
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        // On detach the edges are only refreshed, not removed from the index.
        template.acceptSafe(new EdgeRefreshVisitor(this));
    }

    /**
     * Register the edge, nail, location and branchpoint listeners on the given element.
     */    
    @Override
    public final void addListeners(Element template) {
	// The element passed in is a prototype holder: "#edge", "#location" and "#branchpoint" name
	// the prototypes whose listeners see every edge, nail, location and branch point.
	Element edge = (Element)template.getPropertyValue("#edge");
	edge.addListener(edgeListener);
	// Toggling "controllable" switches the edge between solid and dashed, so it must trigger a
	// repaint.
	edge.getProperty("controllable").addListener(edgeListener);	
	Element nail = (Element)edge.getPropertyValue("#nail");	
	nail.addListener(nailListener);
	nail.getProperty("x").addListener(nailListener);
	nail.getProperty("y").addListener(nailListener);
	Element from = (Element)template.getPropertyValue("#location");
	// Location and branch point moves reach edges through ConnectedEdgeListener, which scans the
	// template for edges touching the moved element.
	from.getProperty("x").addListener(locationListener);
	from.getProperty("y").addListener(locationListener);
	Element to = (Element)template.getPropertyValue("#branchpoint");
	to.getProperty("x").addListener(locationListener);
	to.getProperty("y").addListener(locationListener);
    }

    /**
     * Unregister the listeners from the given element.
     */
    @Override
    public final void removeListeners(Element template) {
	// Must mirror addListeners exactly, or listeners stay registered on the prototypes.
	Element edge = (Element)template.getPropertyValue("#edge");
	edge.removeListener(edgeListener);
	edge.getProperty("controllable").removeListener(edgeListener);
	Element nail = (Element)edge.getPropertyValue("#nail");	
	nail.removeListener(nailListener);
	nail.getProperty("x").removeListener(nailListener);
	nail.getProperty("y").removeListener(nailListener);
	Element from = (Element)template.getPropertyValue("#location");
	from.getProperty("x").removeListener(locationListener);
	from.getProperty("y").removeListener(locationListener);
	Element to = (Element)template.getPropertyValue("#branchpoint");
	to.getProperty("x").removeListener(locationListener);
	to.getProperty("y").removeListener(locationListener);
    }   

    /**
     * Is this editor element emphasized?
     */
    public boolean isEmphasized(Element element) { return false; }

    /**
     * Draw an edge.
     */    
    @Override
    public final void paint(ElementIndex index, int slot, Graphics2D g) {	
	Edge edge    = (Edge)index.elements[slot];
	Stroke savedstroke = g.getStroke();
	
	// Solid only when controllable and not leaving a branch point; every other edge is drawn
	// dashed.
	if (edge.hasFlag("controllable") && !(edge.getSource() instanceof BranchPoint)) {
	    g.setStroke(solidStroke);
	} else {
	    g.setStroke(dashedStroke);
	}

	// Selection wins over emphasis, hover, mark and coverage; the first matching branch sets the
	// colour.
	if(index.isSelected(slot)) {
	    g.setColor(SELECTED_COL);
	}
	else if (isEmphasized(edge)) {
	    g.setColor(EMPH_COL);
	}
	else if (index.isHighlighted(slot)) {
	    g.setColor(MOUSE_OVER_REL_COL);
 	} 
 	else if (index.isMarked(slot)) {
 	    g.setColor(EMPH_COL);
 	}	
 	else if (index.getPackedHigh(slot) != 0) {
 	    g.setColor(PART_COV_COL);
 	}
 	else if (index.getPackedLow(slot) != 0) {
 	    g.setColor(TRACE_COV_COL);
 	}
	else {
	    g.setColor(colorFor(index, slot, (Color)edge.getPropertyValue("color")));
	}

	// The iterator yields at least two points (source end and target end), with nails in between.
	edgePoints.start(edge);

	arrowPath.reset();

	// Determine start, last, and next to last points on edge.
	Point2D start = edgePoints.next();
	// Here last is the corner currently being rounded; it is moved below, so the iterator must
	// hand out fresh points.
	Point2D last  = edgePoints.next();
	arrowPath.moveTo((float)start.getX(), (float)start.getY());

	// Draw all segments on this edge, stopping before last.

	while (edgePoints.hasNext()) {
	    Point2D next = edgePoints.next();
	    // Determine deltas and length of incoming and outgoing "legs".
	    double xBefore = start.getX() - last.getX();
	    double yBefore = start.getY() - last.getY();
	    double xAfter  = next.getX()  - last.getX();
	    double yAfter  = next.getY()  - last.getY();

	    double lengthBefore = Math.sqrt(xBefore * xBefore + yBefore * yBefore);
	    double lengthAfter  = Math.sqrt(xAfter  * xAfter  + yAfter  * yAfter);

            // Zero length happens when a nail sits on the corner point; the corner is then drawn
            // sharp.
            if (lengthAfter > 0) { // check to avoid division by zero
                // If distance before exceeds a certain constant, then
                // draw straight line to point that it away from last point on edge.
                if (lengthBefore >= 10.0) {
                    // Straight run up to 10 units before the corner, where the curve starts.
                    arrowPath.lineTo((float)(last.getX() + xBefore*10.0/lengthBefore), (float)(last.getY() + yBefore*10.0/lengthBefore));
                }

                // update last to point at most at the middle of the line segment, draw quadratic line from
                // wherever we are currently to that point. This code will curve
                // as much as it can. As soon as we run out of space it draws straight lines.
                double x = Math.min(lengthAfter/2,10.0) * xAfter / lengthAfter;
                double y = Math.min(lengthAfter/2,10.0) * yAfter / lengthAfter;
                arrowPath.quadTo((float)last.getX(), (float)last.getY(), (float)(last.getX() + x), (float)(last.getY() + y));
	        // The corner point is shifted to the curve end so the next iteration measures its
	        // straight run from there.
	        last.setLocation(last.getX() + x, last.getY() + y);
            } else {
                /* The outgoing segment has zero length: draw a straight line
                 * to the current corner point.
                 */
                arrowPath.lineTo((float)last.getX(), (float)last.getY());
            }

	    // After the loop start and last span the final segment, which sets the arrow direction.
	    start = last;
	    last = next;
	}

	arrowPath.lineTo((float)last.getX(), (float)last.getY());

	g.draw(this.arrowPath);

	// Draw leading 'next-to-last' point and last point, reverse order
	// since we want to draw and arrowhead.
	arrowPath.reset();

        // Arrowhead is built backwards from the end point along the final segment; a zero-length
        // final segment draws no head.
        double xBefore = start.getX() - last.getX();
        double yBefore = start.getY() - last.getY();
        double lengthBefore = Math.sqrt(xBefore * xBefore + yBefore * yBefore);
        if (lengthBefore > 0) { // avoid division by zero
            double x =  xBefore / lengthBefore; //cosine
            double y =  yBefore / lengthBefore; //sine
            double newx = last.getX() + arrowCos * x;
            double newy = last.getY() + arrowCos * y;
            double offx =    arrowSin * x;  // offset perpendicular on direction.
            double offy =    arrowSin * y;
            // Wing points are the shaft point 9.66 back, offset 2.59 on either side perpendicular
            // to the shaft.
            arrowPath.moveTo((float)(newx+offy), (float)(newy-offx));
            arrowPath.lineTo((float)last.getX(), (float)last.getY());            
            arrowPath.lineTo((float)(newx-offy), (float)(newy+offx));
        }

	//draw the head
	g.setStroke(solidStroke);
	g.draw(this.arrowPath);

        // Restore stroke.
        g.setStroke(savedstroke);
    }

    /**
     * Does the edge contain the given point.
     */
    @Override
    public final boolean contains(ElementIndex index, int slot, double x, double y) {
	Edge edge = (Edge)index.elements[slot];

        edgePoints.start(edge);
	Point2D start = edgePoints.next();
	Point2D next;

        do {
            next = edgePoints.next();
            // Hit tolerance is 3 units: 9 is the squared distance.
            if(Line2D.ptSegDistSq(start.getX(), start.getY(), next.getX(), next.getY(), x, y) <= 9)
                return true;
            // Tests the straight polyline, ignoring corner rounding, which stays within 10 units
            // of it.
            start = next;
        } while(edgePoints.hasNext());

        return false;
    }

    @Override
    public final void setSelected(ElementIndex index, int slot, boolean mark) {
	Edge edge = (Edge)index.elements[slot];
	// Selecting an edge also flags its label painters and each nail, so they highlight together.
	setElementFlag(selectKind, edge.getLocalProperty("select"), mark);
	setElementFlag(guardKind, edge.getLocalProperty("guard"), mark);
	setElementFlag(syncKind, edge.getLocalProperty("synchronisation"), mark);
	setElementFlag(assignKind, edge.getLocalProperty("assignment"), mark);
	setElementFlag(probabilityKind, edge.getLocalProperty("probability"), mark);
	for (Node nail = edge.getFirst(); nail != null; nail = nail.getNext()) {
 	    setElementFlag(nailKind, nail, mark);
	}
	index.setMarked(slot, mark);
	view.markChanged(slot);
    }

    @Override
    public final void applyElement(ElementIndex index, Element element, int slot) {
	Edge edge = (Edge)element;
        edgePoints.start(edge);

        Point2D temp;
        double x = 0, y = 0;
        // Bounds start at the first point; x,y trail one point behind temp so they end on the
        // second-to-last point.
        double left = (temp = edgePoints.next()).getX(), right = temp.getX(), top = temp.getY(), bottom = temp.getY();
        do {
            x = temp.getX();
            y = temp.getY();
            temp = edgePoints.next();
            left   = Math.min(left,temp.getX());
            top    = Math.min(top,temp.getY());
            right  = Math.max(right,temp.getX());
            bottom = Math.max(bottom,temp.getY());
        } while(edgePoints.hasNext());


        // Here, (x,y) is the end of the second to last edge segment
        // (for arrow direction) and temp is the end point of the edge

	double xBefore = x - temp.getX();
	double yBefore = y - temp.getY();
	double lengthBefore = Math.sqrt(xBefore * xBefore + yBefore * yBefore);
        if (lengthBefore > 0) { // avoid division by zero
            x =  xBefore / lengthBefore; //cosine
            y =  yBefore / lengthBefore; //sine
            double newx = temp.getX() + arrowCos * x;
            double newy = temp.getY() + arrowCos * y;
            double offx =    arrowSin * x;  // offset perpendicular on direction.
            double offy =    arrowSin * y;

            left   = Math.min(left,newx+offy);
            top    = Math.min(top,newy-offx);
            right  = Math.max(right,newx+offy);
            bottom = Math.max(bottom,newy-offx);

            left   = Math.min(left,newx-offy);
            top    = Math.min(top,newy+offx);
            right  = Math.max(right,newx-offy);
            bottom = Math.max(bottom,newy+offx);
        }

        // Bounds are padded by 1 before and 3 after to cover the stroke and rounding.
        index.setBounds(slot, left-1, top-1, right+3, bottom+3);
    }

}
