package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

/**
 * Supplies the elements that span the last segment of an edge.
 */
public final class TargetEdgeArrow extends EdgeArrowBase {
    /**
     * Create a target edge arrow; the given layer is ignored.
     */    
    public TargetEdgeArrow(int layer) {
	// The layer argument is ignored; layer 4 is always used.
	super(4);
    }

    @Override
    protected final Element getSourceElement(Edge edge) {
	// With no target location, the last nail stands in as the segment's start element.
	AbstractLocation target = edge.getTarget();
	// With neither a target nor any nails, this yields null.
	return target == null? edge.getLast() : target;
    }

    @Override
    protected final Element getTargetElement(Edge edge) {
	// With no nails, the last segment runs directly from the source.
	Node last = edge.getLast();
	// The segment runs between the target, or last nail, and this element, so it always ends at
	// the last nail or the source.
	return last == null? edge.getSource() : last;
    }
}
