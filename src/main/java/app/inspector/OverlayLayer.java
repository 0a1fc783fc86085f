package app.inspector;

import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Color;

/**
 * Overlay layer that is painted over the ordinary editor. It keeps the
 * elements of one kind in the ElementIndex of their template.
 */
public abstract class OverlayLayer
        implements Constants, LscConstants, ElementRenderer {

    /**
     * The view we are operating within
     */
    protected LscViewBase view;

    /**
     * The kind under which this layer's elements are stored in the
     * ElementIndex.
     */
    protected Enum kind;

    /**
     * Key used to order the elements this layer is responsible for on the canvas.
     * A lower value means the element will be drawn below elements with higher
     * values.
     */
    int sortKey;

    public OverlayLayer(int sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Returns true if the property is set and has the value true.
     */
    protected static boolean getBooleanProperty(Element e, String p) {
        Object o;
        // A missing property counts as false; a non-Boolean value would throw ClassCastException.
        if ((o = e.getPropertyValue(p)) != null && ((Boolean) o))
            return true;
        else
            return false;
    }

    /**
     * Chooses the color to draw the element in: the selection color for a
     * selected element, a brighter color for a highlighted or marked one,
     * otherwise the given color.
     */
    public Color colorFor(ElementIndex element, int index, Color col) {
        // Selection takes precedence over highlight or mark; highlighted and marked elements get
        // the same brighter color.
        if (element.isSelected(index))
            return SELECTED_COL;
        else if (element.isHighlighted(index))
            return col.brighter();
        else if (element.isMarked(index))
            return col.brighter();

        return col;
    }

    /**
     * Predicate indicating if an element should be in focus at the time of
     * insertion.
     *
     * @return true if newly inserted elements should be set in focus
     * @see #addElement(Element)
     */
    protected boolean isActive() {
        return true;
    }

    /**
     * Add an element to the index of its template under this layer's kind
     * and sort key.
     */
    protected void addElement(Element o) {
        ElementIndex e;
        if ((e = findTable(o)) != null) {
            // prepareChange is called before the index is mutated, so the view sees the change
            // before indices may shift.
            view.prepareChange();
            // insert may grow and replace the index arrays, so the index must not be cached past
            // this call.
            int index = e.insert(o, kind, sortKey);
            applyElement(e, o, index);
            e.setFocused(index, isActive());
            view.repaintElement(index);
        }
    }

    /**
     * Change the view to remove an element.
     *
     * @param o Element to be removed
     */
    protected final void removeElement(Element o) {
        ElementIndex e;
        int index;
        if ((e = findTable(o)) != null
                && (index = e.indexOf(o, kind)) >= 0) {
            view.prepareChange();
            if (e.isMarked(index)) {
                // The marked element is cleared before removal because its index becomes invalid
                // afterwards.
                view.setMarkedElement(-1); // the removed element was marked
            }
            // The repaint happens before remove, while the index still refers to this element's
            // bounds.
            view.repaintElement(index);
            e.remove(index);
        }
    }

    /**
     * Change the view to update an element.
     *
     * @param o Element to be updated
     */
    protected final void updateElement(Element o) {
        ElementIndex e;
        int index;
        if ((e = findTable(o)) != null
                && (index = e.indexOf(o, kind)) >= 0) {
            view.prepareChange();
            // The old bounds are repainted first and the new bounds after applyElement, so both
            // old and new areas are refreshed.
            view.repaintElement(index);
            applyElement(e, o, index);
            view.repaintElement(index);
        }
    }

    /**
     * Set or clear the highlight of an element stored under the given kind.
     *
     * @param kind the kind the element is stored under
     */
    protected final void setElementFlag(Enum kind, Element o, boolean highlight) {
        ElementIndex e;
        int index;
        if ((e = findTable(o)) != null
                && (index = e.indexOf(o, kind)) >= 0) {
            e.setHighlighted(index, highlight);
            view.repaintElement(index);
        }
    }

    /**
     * Return the element index of the template of the given element, or
     * null if the element is null.
     */
    protected final ElementIndex findTable(Element o) {
        // A null element yields null, and callers skip all work in that case.
        return o == null ? null : view.getElementIndex(o.getTemplate());
    }

    /**
     * Update the drawing data of an element in the index from the model.
     *
     * @param elements element index containing the element
     * @param element     the model-side element
     * @param index       elements index of the updated drawing element to modify.
     */
    public abstract void applyElement(ElementIndex elements,
                                      Element element,
                                      int index);

    /**
     * Return the x-coordinate of the element.
     */
    protected int getX2(Element element) {
        return element.getX();
    }

    /**
     * Return the y-coordinate of the element.
     */
    public int getY2(Element element) {
        return element.getY();
    }

    @Override
    public final void initialize(SimulationTracePanel view,
                                 EditorElementKind kind,
                                 Document document) {
        this.view = view;
        this.kind = kind;
        // The template is stored as the "#template" property of the document; the LSC variant
        // below reads "#lscTemplate".
        addListeners((Element) document.getPropertyValue("#template"));
    }

    @Override
    public final void initialize(LscDiagramView view,
                                 LscElementType kind,
                                 Document document) {
        this.view = view;
        this.kind = kind;
        addListeners((Element) document.getPropertyValue("#lscTemplate"));
    }

    @Override
    public final void detachDocument(Document doc) {
        removeListeners((Element) doc.getPropertyValue(
                kind instanceof LscElementType ? "#lscTemplate" : "#template"));
    }

    /**
     * Add listeners to the given template element in order to follow
     * changes in the model.
     */
    public abstract void addListeners(Element doc);

    /**
     * Remove the listeners added in addListeners.
     */
    public abstract void removeListeners(Element doc);
}
