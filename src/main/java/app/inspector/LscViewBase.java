package app.inspector;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * The canvas shared by the template editor, both simulators and the LSC views. It keeps the drawn
 * elements in an ElementIndex filled by one renderer (layer) per element kind, paints them in the
 * order of their layer keys and hit-tests them from the top.
 * <p>
 * The two families of subclasses name the same members differently (zoom/scale, template/lscTemplate,
 * originX/offset, originY/topOffset, visibleKinds/visibleTypes); both names are kept here.
 * A subclass overrides one of updateLayout(boolean)/onViewChanged(boolean) and one of
 * paintElement/drawElement.
 */
public abstract class LscViewBase extends JComponent {

    /** Margin around the elements, in model units. */
    private static final int MARGIN = 20;

    /**
     * One renderer per element kind. findElementAt, setSelected and addElementView assume every
     * kind in the index has an entry.
     */
    protected Map<LscElementType, ElementRenderer> renderers;
    protected ElementIndex elementIndex;
    protected Document document;
    protected AbstractTemplate template;
    protected LscTemplate lscTemplate;
    /**
     * Only one of the two arrays is used, visibleKinds first. With neither array, every kind is
     * visible.
     */
    protected boolean[] visibleKinds;
    protected boolean[] visibleTypes;

    /**
     * setZoom keeps zoom and scale equal.
     */
    protected double zoom = 1;
    protected double scale = 1;
    /** Model coordinates shown at the top left corner. */
    protected double originX, originY;
    protected double offset, topOffset;
    /** Largest model coordinates of the content, margin included. */
    protected double contentWidth = 1, contentHeight = 1;
    /**
     * The origin as it was last laid out. A difference tells updatePreferredSize which of the two
     * names a subclass moved.
     */
    private double laidX, laidY;

    private int gridSpacing = 32;
    private boolean gridShown = false;
    private boolean editable = true;
    /**
     * Index of the highlighted element, or -1 for none.
     */
    private int highlighted = -1;
    /**
     * True while a relayout is queued or computeBounds is filling the index; prepareChange then
     * queues nothing.
     */
    private boolean layoutPending = false;

    // ---------------------------------------------------------------- document and template

    public abstract void setDocument(Document doc);

    public void setTemplate(AbstractTemplate t) {
        template = t;
        // lscTemplate is null unless the template is an LscTemplate.
        lscTemplate = t instanceof LscTemplate ? (LscTemplate) t : null;
        // An old highlight index means nothing in the new template.
        highlighted = -1;
        updateLayout(false);
    }

    public void loadTemplate(LscTemplate t) {
        setTemplate(t);
    }

    public AbstractTemplate getTemplate() {
        return template;
    }

    /**
     * The index of the given template when it is the one shown, else null, so that listener events
     * of other templates are dropped.
     */
    public ElementIndex getElementIndex(AbstractTemplate t) {
        return t != null && t == template ? elementIndex : null;
    }

    /** Rebuilds the layout from the model, keeping the elements' flags. */
    public void refresh() {
        updateLayout(true);
    }

    // ---------------------------------------------------------------- layout hooks

    /**
     * Lays out the view; true when only properties changed, false to rebuild the index.
     */
    protected void updateLayout(boolean onlyProperties) {
        // Each of this pair calls the other, so a subclass must override one of them.
        onViewChanged(onlyProperties);
    }

    protected void onViewChanged(boolean onlyProperties) {
        updateLayout(onlyProperties);
    }

    /**
     * Unless only properties changed, fills the new index from the template (every renderer
     * attaches it; after that the renderers' listeners keep it up to date); then computes the
     * content bounds.
     */
    protected final void computeBounds(boolean onlyProperties) {
        if (!onlyProperties) {
            boolean pending = layoutPending;
            layoutPending = true; // the insertions made here schedule no relayout
            for (ElementRenderer r : renderers.values())
                r.attachTemplate(template);
            // Restored rather than cleared, so a relayout queued before this keeps its flag.
            layoutPending = pending;
        }
        Rectangle2D b = elementIndex.getBounds();
        // All three names get the same origin, so updatePreferredSize sees no move. Bounds from x
        // 100 to 300 give origin 80 and contentWidth 320.
        originX = offset = laidX = b.getMinX() - MARGIN;
        originY = topOffset = laidY = b.getMinY() - MARGIN;
        contentWidth = b.getMaxX() + MARGIN;
        contentHeight = b.getMaxY() + MARGIN;
    }

    protected final void layoutView(boolean onlyProperties) {
        computeBounds(onlyProperties);
    }

    /** Sets the preferred size from the content bounds and the zoom. */
    protected final void updatePreferredSize() {
        // The subclass moved the origin under one of the two names; the other follows.
        if (offset != laidX)
            originX = offset;
        else
            offset = originX;
        if (topOffset != laidY)
            originY = topOffset;
        else
            topOffset = originY;
        laidX = originX;
        laidY = originY;
        // Rounded up so the last partial pixel is kept. Content 241 wide at zoom 1.5 gives 362.
        setPreferredSize(new Dimension((int) Math.ceil((contentWidth - originX) * zoom),
                (int) Math.ceil((contentHeight - originY) * zoom)));
    }

    protected final void updateLayout() {
        updatePreferredSize();
    }

    /**
     * Called before the index changes; schedules one relayout on the event thread. The relayout
     * is skipped while the content still fits the area shown; else the view only grows to the
     * content, and scrolls by what it grows to the left and top, so that nothing shifts (or
     * re-centres) on screen under an element being dragged.
     */
    public void prepareChange() {
        // Several changes in one event share one queued relayout.
        if (!layoutPending) {
            layoutPending = true;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // shown is the visible area in model units, measured from the origin.
                    Rectangle2D b = elementIndex.getBounds(), shown = new Rectangle2D.Double(originX, originY,
                            getWidth() / zoom, getHeight() / zoom);
                    b = new Rectangle2D.Double(b.getMinX() - MARGIN, b.getMinY() - MARGIN, b.getWidth() + 2 * MARGIN,
                            b.getHeight() + 2 * MARGIN);
                    // When the content fits, nothing moves or resizes.
                    if (!shown.contains(b)) {
                        shown.add(b);
                        // Whole pixels, so that the scroll makes up for the shift exactly.
                        int dx = (int) Math.ceil((originX - shown.getX()) * zoom);
                        int dy = (int) Math.ceil((originY - shown.getY()) * zoom);
                        // Example: zoom 2 and a shift of 10.3 model units give dx 21 pixels, and
                        // the origin moves by 10.5.
                        originX -= dx / zoom;
                        originY -= dy / zoom;
                        // The content extent only grows here, to the union of the area shown and
                        // the elements.
                        contentWidth = shown.getMaxX();
                        contentHeight = shown.getMaxY();
                        revalidate();
                        updatePreferredSize();
                        repaint();
                        if (getParent() instanceof JViewport) {
                            JViewport v = (JViewport) getParent();
                            Point p = v.getViewPosition();
                            v.validate(); // the view takes its new size first
                            // Scrolling by the pixels added on the left and top keeps the elements
                            // in place on screen.
                            v.setViewPosition(new Point(p.x + dx, p.y + dy));
                        }
                    }
                    // Cleared last, so changes made after this run queue a new relayout.
                    layoutPending = false;
                }
            });
        }
    }

    // ---------------------------------------------------------------- zoom and transform

    public double getZoom() {
        return zoom;
    }

    public double getScale() {
        // Returns zoom; setZoom keeps scale at the same value.
        return zoom;
    }

    public void setZoom(double z) {
        zoom = scale = z;
        updateLayout(true);
    }

    public void setScale(double z) {
        setZoom(z);
    }

    public AffineTransform getTransform() {
        // screen = (model - origin) * zoom. With origin 80 and zoom 2, model x 100 maps to 40.
        AffineTransform t = AffineTransform.getScaleInstance(zoom, zoom);
        t.translate(-originX, -originY);
        return t;
    }

    public AffineTransform getViewTransform() {
        return getTransform();
    }

    /** Zooms so that the given model area fills the visible part, and scrolls to it. */
    public void fitArea(double x1, double y1, double x2, double y2) {
        Dimension d = getParent() instanceof JViewport ? ((JViewport) getParent()).getExtentSize() : getSize();
        // Skipped while the view has no size.
        if (d.width > 0 && d.height > 0) {
            // The smaller ratio makes both axes fit. A 400 by 300 pixel extent for a 200 by 100
            // area gives zoom 2.
            setZoom(Math.min(d.width / (x2 - x1), d.height / (y2 - y1)));
            ensureVisible(x1, y1, d.width, d.height);
        }
    }

    /** Scrolls the model point (x, y), with a w by h screen area, into view. */
    public void ensureVisible(double x, double y, int w, int h) {
        Point2D p = getTransform().transform(new Point2D.Double(x, y), null);
        // Fractions of a pixel are cut off.
        scrollRectToVisible(new Rectangle((int) p.getX(), (int) p.getY(), w, h));
    }

    public int getGridSpacing() {
        return gridSpacing;
    }

    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
        repaint();
    }

    /** Shows or hides the grid. */
    public void setActive(boolean active) {
        this.gridShown = active;
        repaint();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // ---------------------------------------------------------------- elements

    public int getElementCount() {
        return elementIndex.count;
    }

    public int elementCount() {
        return getElementCount();
    }

    public Object getElement(int i) {
        return elementIndex.elements[i];
    }

    public Object elementAt(int i) {
        return getElement(i);
    }

    public Object itemAt(int i) {
        return getElement(i);
    }

    public abstract Enum getElementType(int i);

    public Enum getElementKind(int i) {
        return getElementType(i);
    }

    public Enum typeAt(int i) {
        return getElementKind(i);
    }

    public Rectangle2D getElementBounds() {
        return elementIndex.getBounds();
    }

    /** Index of the object stored under the first of the kinds that has it, else -1. */
    public int indexOf(Object o, Enum... kinds) {
        // A null object is never found.
        if (o != null)
            for (Enum k : kinds) {
                int i = elementIndex.indexOf(o, k);
                if (i >= 0)
                    return i;
            }
        return -1;
    }

    /**
     * Adds an element that is not in the template yet (one being inserted) through the layer of
     * its kind, and returns its index.
     */
    public int addElementView(Element e, Enum kind) {
        // Every kind added this way must map to an OverlayLayer.
        OverlayLayer layer = (OverlayLayer) renderers.get(kind);
        // Called before the index changes, as prepareChange requires.
        prepareChange();
        int i = elementIndex.insert(e, kind, layer.sortKey);
        // Bounds are set before the repaint, which reads them.
        layer.applyElement(elementIndex, e, i);
        repaintElement(i);
        return i;
    }

    public int addLscElementView(Element e, LscElementType kind) {
        return addElementView(e, kind);
    }

    public ElementRenderer getLayer(Enum kind) {
        return renderers.get(kind);
    }

    public ElementRenderer rendererOf(LscElementType kind) {
        return getLayer(kind);
    }

    private boolean isVisible(Enum kind) {
        boolean[] v = visibleKinds != null ? visibleKinds : visibleTypes;
        // Kinds past the end of the array count as visible.
        return v == null || kind.ordinal() >= v.length || v[kind.ordinal()];
    }

    public void setKindEnabled(int ordinal, boolean enabled) {
        boolean[] v = visibleKinds != null ? visibleKinds : visibleTypes;
        // Needs one of the two arrays to be set, and the ordinal must lie inside it.
        v[ordinal] = enabled;
        repaint();
    }

    // ---------------------------------------------------------------- hit testing

    /**
     * The topmost visible element of one of the kinds (any kind when none given) that contains the
     * model point, else -1.
     */
    public int findElementAt(double x, double y, Enum... kinds) {
        // sorted runs from the highest key, so the first hit is the topmost element.
        elementIndex.sortIfNeeded();
        for (int n = 0; n < elementIndex.count; n++) {
            int i = elementIndex.sorted[n];
            Enum kind = elementIndex.getKind(i);
            // Hidden kinds are never hit, even when named in kinds.
            if (!isVisible(kind) || (kinds.length > 0 && !contains(kinds, kind)))
                continue;
            if (renderers.get(kind).contains(elementIndex, i, x, y))
                return i;
        }
        return -1;
    }

    private static boolean contains(Enum[] kinds, Enum kind) {
        for (Enum k : kinds)
            if (k == kind)
                return true;
        return false;
    }

    public int elementAt(double x, double y, Enum... kinds) {
        return findElementAt(x, y, kinds);
    }

    public int indexAt(double x, double y, Enum... kinds) {
        return findElementAt(x, y, kinds);
    }

    // ---------------------------------------------------------------- flags

    public boolean isSelected(int i) {
        return elementIndex.isMarked(i);
    }

    public void setSelected(int i, boolean selected) {
        // The kind's renderer may flag related elements too, as the message layer does with its
        // label.
        renderers.get(elementIndex.getKind(i)).setSelected(elementIndex, i, selected);
    }

    /** Highlights one element; -1 clears the highlight. */
    public void setHighlight(int i) {
        // The old index is checked against count, since the index may have shrunk in the meantime.
        if (highlighted >= 0 && highlighted < elementIndex.count) {
            elementIndex.setHighlighted(highlighted, false);
            repaintElement(highlighted);
        }
        highlighted = i;
        if (i >= 0) {
            elementIndex.setHighlighted(i, true);
            repaintElement(i);
        }
    }

    public void highlight(int i) {
        setHighlight(i);
    }

    public void setHoverIndex(int i) {
        setHighlight(i);
    }

    public void setMarkedElement(int i) {
        setHighlight(i);
    }

    public boolean isMainChartElement(int i) {
        return true;
    }

    public boolean isHighlightable(int i) {
        return true;
    }

    // ---------------------------------------------------------------- painting

    /** Repaints the screen area of one element. */
    public void repaintElement(int i) {
        if (i < 0 || i >= elementIndex.count)
            return;
        // Four values per element: min x, min y, max x, max y, in model units.
        double[] b = elementIndex.bounds;
        Rectangle2D r = new Rectangle2D.Double(b[4 * i], b[4 * i + 1],
                b[4 * i + 2] - b[4 * i], b[4 * i + 3] - b[4 * i + 1]);
        Rectangle s = getTransform().createTransformedShape(r).getBounds();
        // Three extra pixels on each side take in what is drawn just past the bounds.
        s.grow(3, 3);
        repaint(s);
    }

    public void markChanged(int i) {
        repaintElement(i);
    }

    protected void paintElement(int i, Graphics2D g) {
        // Each of this pair calls the other; a subclass overrides one of them.
        drawElement(i, g);
    }

    protected void drawElement(int i, Graphics2D g) {
        paintElement(i, g);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A copy, so the transform and hints set below do not reach the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        // On screen the view is white, with the grid; off screen (image and file export) only the
        // elements are drawn, so the rest stays transparent.
        if (isShowing()) {
            g2.setColor(Color.white);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        // Grid lines fall every quarter spacing, in screen pixels, unscaled by zoom. Spacing 32
        // gives 8; below a spacing of 8, no grid is drawn.
        int step = gridSpacing / 4;
        if (gridShown && step > 1 && isShowing()) {
            g2.setColor(new Color(230, 230, 230));
            for (int x = 0; x < getWidth(); x += step)
                g2.drawLine(x, 0, x, getHeight());
            for (int y = 0; y < getHeight(); y += step)
                g2.drawLine(0, y, getWidth(), y);
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The grid was drawn in pixels; from here on, elements are drawn in model units.
        g2.transform(getTransform());
        elementIndex.sortIfNeeded();
        // sorted runs from the highest key down; the lowest layer is drawn first.
        for (int n = elementIndex.count - 1; n >= 0; n--)
            paintElement(elementIndex.sorted[n], g2);
        g2.dispose();
    }

    /**
     * Renderers measure text with this; before the view is shown it is an image's graphics.
     */
    @Override
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        // A new 1 by 1 image is made on each call while the component has no graphics.
        return g != null ? g : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
    }

    /** Asks for a file and exports the view to it; the translator is not needed for that. */
    public void exportImage(Translator translator) {
        // The template's name is used as the title and passed to the dialog.
        String name = (String) template.getPropertyValue("name");
        CanvasExport export = new CanvasExport(this);
        export.setTitle(name);
        export.show(this, "Export", name);
    }
}
