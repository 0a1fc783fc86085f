/*
 * Indexes, draws and hit-tests text labels that hang off template elements, one label Property per
 * owner element under propertyName. On attach and detach, the element under elementKey acts as the
 * prototype that owners are matched against. addListeners watches that element for insertions and
 * removals, and watches its label property for value, position and error changes. The listeners
 * feed addElement, removeElement and updateElement. applyElement measures each label's box, and
 * paint and contains share its layout: lines split at '\n', with each baseline one ascent below
 * the one before.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A component to draw labels.
 */
public class LabelPainter extends OverlayLayer {
    protected String elementKey;
    protected String propertyName;
    /**
     * Flag kind set on a label's owner element when the label is selected or deselected.
     */
    private Enum ownerKind;
    private EventListener ownerListener = new LabelOwnerListener(this);
    private EventListener propertyListener = new LabelPropertyListener(this);
    protected EventListener valueListener = new LabelValueListener(this);

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        template.acceptSafe(new PrototypeApplyVisitor(this, (Element)template.getPropertyValue(elementKey)));
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        template.acceptSafe(new PrototypeRefreshVisitor(this, (Element)template.getPropertyValue(elementKey)));
    }

    /**
     * Only non-null labels with non-empty text are indexed, so empty labels are never painted or
     * hit; the element must be a Property.
     */
    @Override
    protected final void addElement(Element element) {
        if (element != null && textOf((Property)element).length() > 0) {
            super.addElement(element);
        }
    }        

    /**
     * Create an label painter.
     */
    public LabelPainter(int layer, String elementKey, String propertyName, Enum ownerKind) {
	super(layer);
        this.elementKey = elementKey;
        this.propertyName = propertyName;
        this.ownerKind = ownerKind;
    }
    
    /**
     * Register the label listeners on a given element.
     */    
    @Override
    public void addListeners(Element owner) {
	// The element under elementKey gets insertion and removal events, its propertyName child gets
	// value changes, and that child's x, y and errors children get position and error changes.
	Element property = (Element)owner.getPropertyValue(elementKey);
        property.addListener(ownerListener);
        property = property.getProperty(propertyName);
        property.addListener(propertyListener);
        property.getProperty("x").addListener(valueListener);
        property.getProperty("y").addListener(valueListener);
        property.getProperty("errors").addListener(valueListener);
    }

    /**
     * Unregister the label listeners from a given element.
     */
    @Override
    public void removeListeners(Element owner) {
	// Mirrors addListeners step for step, so the same listener objects come off the same elements.
	Element property = (Element)owner.getPropertyValue(elementKey);
        property.removeListener(ownerListener);
        property = property.getProperty(propertyName);
        property.removeListener(propertyListener);
        property.getProperty("x").removeListener(valueListener);
        property.getProperty("y").removeListener(valueListener);
        property.getProperty("errors").removeListener(valueListener);
    }    

    @Override
    public final void paint(ElementIndex index, int slot, Graphics2D g) {	
	Property property = (Property)index.elements[slot];
        // errorsOf may return null, which counts as zero errors below.
        ArrayList parseErrors = errorsOf(property);
 	String text = textOf(property);
 	int x = getX2(property);
 	int y = getY2(property);
 	// The baseline advances one ascent before each line is drawn: for "a\nbc", "a" is drawn at
 	// y+ascent and "bc" at y+2·ascent.
 	int delim = text.indexOf('\n');
 	int offset = 0;
	int errors = parseErrors == null ? 0 : parseErrors.size();
	Font font = fontOf(property);
	Color color = colorFor(index, slot, (Color)property.getPropertyValue("color"));
 	int ascent = view.getGraphics().getFontMetrics(fontOf(property)).getAscent();

	// mark parse errors in red
	if(errors > 0) {
	    AttributedString as = new AttributedString(text);
	    as.addAttribute(TextAttribute.FOREGROUND, color);
	    as.addAttribute(TextAttribute.FONT, font);
	    for(Iterator i = parseErrors.iterator(); i.hasNext();) {
		ModelParseError err = (ModelParseError)i.next();
		// Start and end are character indexes into the text.
		int fromIndex = offset + err.getStart();
		int toIndex = offset + err.getEnd();
		// An out-of-range or empty span falls back to start at 0, and an end past the text to its
		// length: for text of length 5, start 7 and end 9 become 0 and 5, marking the whole text.
		if (fromIndex >= text.length() || fromIndex >= toIndex) {
                    fromIndex = 0;
                    System.err.println("Warning: Adjust position of error message");
                }
                if (toIndex > text.length() || toIndex <= fromIndex) {
                    toIndex = text.length();
                    System.err.println("Warning: Adjust position of error message");
                }
		// Red and the underline are laid over the base colour only in [fromIndex, toIndex).
		as.addAttribute(TextAttribute.FOREGROUND, Color.red, fromIndex, toIndex);
		as.addAttribute(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_LOW_ONE_PIXEL,fromIndex, toIndex);
	    }

	    while (delim >= 0) {
		// An empty line draws nothing but still moves the baseline down one ascent.
		if (delim > offset)
		    g.drawString(as.getIterator(null, offset, delim), x, y += ascent);
		else
		    y += ascent;
		offset = delim + 1;
		delim = text.indexOf('\n', offset);
	    }
	    // After a trailing newline nothing follows offset, so no final line is drawn.
	    if (text.length() > offset)
		g.drawString(as.getIterator(null, offset, text.length()), x, y += ascent);
	} else {

	    g.setFont(font);
	    g.setColor(color);

	    while (delim >= 0) {
		g.drawString(text.substring(offset, delim), x, y += ascent);
		offset = delim + 1;
		delim = text.indexOf('\n', offset);
	    }
	    
	    // Unlike the error branch, the last line is always drawn, even when it is empty.
	    g.drawString(offset > 0? text.substring(offset) : text, x, y += ascent);
	}
    }

    @Override
    public final boolean contains(ElementIndex index, int slot, double x, double y) {
	Property property = (Property)index.elements[slot];
        String text = textOf(property);
        int delim = text.indexOf('\n');
        // Holds four doubles per slot, left, top, right and bottom, as applyElement stores them
        // through setBounds.
        double[] b = index.bounds;
        if (x < b[4 * slot] || y < b[4 * slot + 1] || x > b[4 * slot + 2] || y > b[4 * slot + 3])
            return false;
        if (delim == -1) {
            // Fast path: single-line label
            return true;
        }

        // Scaled the same way as in applyElement, so these metrics agree with the stored bounds.
        Graphics2D g2 = (Graphics2D)view.getGraphics();
        g2.scale(view.getScale(), view.getScale());
        FontMetrics metrics = g2.getFontMetrics(fontOf(property));
        int ascent = metrics.getAscent();
        int offset = 0;

        // Moves the point into label coordinates, with y measured from the first baseline;
        // getStringBounds boxes are relative to a baseline and lie mostly above it.
        x -= getX2(property);
        y -= getY2(property) + ascent;

        while (delim >= 0) {
	    if (metrics.getStringBounds(text, offset, delim, g2).contains(x, y)) {
                return true;
            }
            // Later lines sit lower, so a point above this baseline that this line missed cannot
            // hit any of them.
            if (y < 0) {
                return false;
            }
            // Makes y relative to the next line's baseline, one ascent lower.
            y -= ascent;
            offset = delim + 1;
            delim = text.indexOf('\n', offset);
	}	    
        return metrics.getStringBounds(text, offset, text.length(), g2).contains(x, y);
    }

    @Override
    public final void setSelected(ElementIndex index, int slot, boolean mark) {
	Property property = (Property)index.elements[slot];
	Element owner = property.getParent();
	// Selecting a label flags its owner element, then marks the slot and tells the view it
	// changed.
	setElementFlag(ownerKind, owner, mark);
	index.setMarked(slot, mark);
	view.markChanged(slot);
    }

    @Override
    public final void applyElement(ElementIndex index, Element element, int slot) {
	Property property = (Property)element;
 	String text = textOf(property);
 	Graphics2D g2 = (Graphics2D)view.getGraphics();
 	// With no graphics context nothing can be measured, so the slot's bounds stay as they were.
 	if (g2 == null)
 	    return;
 	g2.scale(view.getScale(), view.getScale());
	// Desktop font hints and the antialias setting are applied so that measured widths follow the
	// rendering settings.
	Map desktopHints =
	    (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
	if (desktopHints != null) {
	    g2.addRenderingHints(desktopHints);
	}
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ?
			    RenderingHints.VALUE_ANTIALIAS_ON :
			    RenderingHints.VALUE_ANTIALIAS_OFF);
 	FontMetrics fm = g2.getFontMetrics(fontOf(property));
 	int ascent = fm.getAscent();
 	double height = 0;
 	double width = 0;
 	int offset = 0;
 	int delim = text.indexOf('\n');
 	// Each line before the last adds one ascent of height and the last adds its full string-bounds
 	// height; the width is the widest line.
 	while (delim >= 0) {
 	    width = Math.max(width, fm.getStringBounds(text, offset, delim, g2).getWidth());
 	    offset = delim + 1;
 	    height += ascent;
 	    delim = text.indexOf('\n', offset);
 	}	    
 	Rectangle2D r = fm.getStringBounds(text, offset, text.length(), g2);
 	width = Math.max(width, r.getWidth());
 	height += r.getHeight();
 	int left = getX2(element);
 	int top = getY2(element);
        index.setBounds(slot, left - 2, top - 1, left + width + 2, top + height + 1);
    }

    public static Font fontOf(Property property) {
       return (Font)property.getPropertyValue("font");
    }

    /**
     * The text is the property's own value; a value that is not a String fails the cast.
     */
    public String textOf(Property property) {
        return (String)property.getValue();
    }

    public ArrayList errorsOf(Property property) {
	return (ArrayList)property.getPropertyValue("errors");
    }    
}
