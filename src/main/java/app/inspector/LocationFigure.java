/*
 * Figure that draws template locations and keeps them in step with the model. Whole-template
 * visitors register or unregister every location with the figure. Per element, listeners are
 * attached to the element found under its #location property and to five of that element's
 * properties. Painting adds an outline for init and an arc for committed or urgent on top of the
 * base drawing. Selection is pushed to the name, invariant and rate label kinds and to the index's
 * mark.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;

import java.awt.Graphics2D;

public class LocationFigure extends ElementFigure {
    private EditorElementKind invariantBox;
    private EditorElementKind nameBox;
    private EditorElementKind rateBox;

    /**
     * boxes are the kinds of the invariant, name and rate labels, in that order.
     */
    public LocationFigure(int sortKey, EditorElementKind... boxes) {
        // 12 is the diameter of the location circle.
        super(sortKey, 12);
        // At least three kinds are required; passing fewer throws ArrayIndexOutOfBoundsException
        // here.
        this.invariantBox = boxes[0];
        this.nameBox = boxes[1];
        this.rateBox = boxes[2];
    }

    @Override
    public final void addLocationListeners(AbstractTemplate abstractTemplate) {
        abstractTemplate.acceptSafe(new LocationAddVisitor(this));
    }

    @Override
    public final void removeLocationListeners(AbstractTemplate abstractTemplate) {
        // Mirrors addLocationListeners, so the two must visit the same set of locations.
        abstractTemplate.acceptSafe(new LocationRemoveVisitor(this));
    }

    @Override
    public final void addListeners(Element element) {
        // Listeners go on the element held under #location, not on the element passed in. This
        // method and removeListeners must keep the same property list, or listeners are left
        // attached.
        Element locationElement = (Element) element.getPropertyValue("#location");
        locationElement.addListener(this.listener);
        locationElement.getProperty("init").addListener(this.listener);
        locationElement.getProperty("committed").addListener(this.listener);
        locationElement.getProperty("urgent").addListener(this.listener);
        locationElement.getProperty("x").addListener(this.listener);
        locationElement.getProperty("y").addListener(this.listener);
    }

    @Override
    public final void removeListeners(Element element) {
        Element locationElement = (Element) element.getPropertyValue("#location");
        locationElement.removeListener(this.listener);
        locationElement.getProperty("init").removeListener(this.listener);
        locationElement.getProperty("committed").removeListener(this.listener);
        locationElement.getProperty("urgent").removeListener(this.listener);
        locationElement.getProperty("x").removeListener(this.listener);
        locationElement.getProperty("y").removeListener(this.listener);
    }

    @Override
    public final void paintLocation(ElementIndex elementIndex, int i, Graphics2D graphics2D) {
        // The base figure is drawn first, so the outline and arc are painted over it.
        super.paintLocation(elementIndex, i, graphics2D);
        Element element = (Element) elementIndex.elements[i];
        int x = getX(element);
        int y = getY(element);
        if (hasProperty(element, "init")) {
            drawOutline(graphics2D, x, y, 8, STATE_INIT_OUTLINE_COL);
        }
        // Committed is tested first, so a location that is both committed and urgent gets only the
        // committed arc, spanning 50 and 260 rather than 150 and 240.
        if (hasProperty(element, "committed")) {
            drawOutlineArc(graphics2D, x, y, 5, STATE_INIT_OUTLINE_COL, 50, 260);
        } else if (hasProperty(element, "urgent")) {
            drawOutlineArc(graphics2D, x, y, 5, STATE_INIT_OUTLINE_COL, 150, 240);
        }
    }

    @Override
    public final void applySelection(ElementIndex elementIndex, int i, boolean selected) {
        // The local name, invariant and exponentialrate properties are passed to their matching
        // label kinds, and then the index entry is marked to match selected.
        Location location = (Location) elementIndex.elements[i];
        applyBox(this.nameBox, location.getLocalProperty("name"), selected);
        applyBox(this.invariantBox, location.getLocalProperty("invariant"), selected);
        applyBox(this.rateBox, location.getLocalProperty("exponentialrate"), selected);
        elementIndex.setMarked(i, selected);
        this.index.isHighlighted(i);
    }
}
