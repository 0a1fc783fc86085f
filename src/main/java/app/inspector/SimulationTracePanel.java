/*
 * Draws a template's locations, edges, branch points and labels through per-kind renderers and
 * records a simulation trace onto them. Each element has a packed int in the element index.
 * recordStep adds to its low part, the visits over the whole trace, and recordPosition adds to its
 * upper 16 bits, the visits up to the current position; the tooltip shows both. Two stacks hold
 * the trace step index of each location's and edge's first visit. exportVector and renderImage
 * build a throwaway panel with fixed renderers, size it, print it into vector or raster graphics,
 * then detach the document.
 */
package app.inspector;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;

public class SimulationTracePanel extends LscViewBase 
  implements Constants, TraceHistory
{
  /**
   * Trace step indexes, one per location whose count rose from zero, in the order of those first
   * visits; recordStep pops the last one when a count falls back to zero or below.
   */
  private ArrayList locationStack = new ArrayList();

  /**
   * Same as locationStack, for edges.
   */
  private ArrayList edgeStack = new ArrayList();

  /** Count kept by LocationCounter and EdgeCounter. */
  int counter;

  /** Whether visits are recorded and shown. */
  private boolean tracing;

  public SimulationTracePanel(Map renderers)
  {
    // The renderer map is copied, so later changes to the caller's map don't reach the panel.
    this.renderers = new HashMap(renderers);
    // One visibility flag per renderer, all on; paintElement indexes this array by the kind's
    // ordinal, so the mapped kinds must cover ordinals 0 to size-1.
    visibleKinds = new boolean[this.renderers.size()];
    for (int i = 0; i < visibleKinds.length; i++)
    {
      visibleKinds[i] = true;
    }
    elementIndex = new EditorElementIndex();
  }

  @Override
  public final void setDocument(Document document)
  {
    // A new document detaches every renderer from the old one and initializes each with the new
    // document and its own kind; passing the current document again does nothing.
    if (document != this.document)
    {
      if (this.document != null)
      {
        for (Iterator i = renderers.values().iterator(); i.hasNext();)
        {
          ElementRenderer r = (ElementRenderer) i.next();

          r.detachDocument(this.document);
        }
      }

      this.document = document;
      // The template belongs to the old document, so it is dropped and must be set again.
      template = null;

      if (this.document != null)
      {
        for (Iterator i = renderers.entrySet().iterator(); i.hasNext();)
        {
          Map.Entry entry = (Map.Entry) i.next();

          ((ElementRenderer) entry.getValue()).initialize(this,
              (EditorElementKind) entry.getKey(),
              this.document);
        }
      }
      repaint();
    }
  }

  @Override
  protected final void updateLayout(boolean full)
  {
    // A partial update starts a fresh element index, which discards all recorded counts; a full
    // update keeps the index.
    if (!full)
    {
      elementIndex = new EditorElementIndex();
    }

    if (template != null)
    {
      computeBounds(full);

      // Centering applies only inside a scroll viewport; a panel without one keeps its origin.
      if (getParent() instanceof JViewport)
      {
        Dimension ext = ((JViewport) getParent()).getExtentSize();
        double zoomWidth = ext.width / zoom;
        double zoomHeight = ext.height / zoom;
        
        // When the view shows more than the content right of the origin, the origin moves back by
        // half the surplus. Example: extent 800 at zoom 2 gives 400, and content 300 with originX
        // 0 leaves 100 surplus, so originX becomes -50.
        if (zoomWidth > contentWidth - originX)
        {
          originX -= (zoomWidth - contentWidth + originX) / 2;
        }
        
        if (zoomHeight > contentHeight - originY)
        {
          originY -= (zoomHeight - contentHeight + originY) / 2;
        }
      }
    }
    else
    {
      // With no template, the content is a 1 by 1 area at the origin.
      originY = 0;
      originX = 0;
      contentHeight = 1;
      contentWidth = 1;
    }
    revalidate();
    updatePreferredSize();
    repaint();
  }

  /**
   * Fixed renderer set for the export paths: eight translated label renderers over location or
   * edge properties, highlighters for transitions and locations, and an overlay for branch points.
   */
  private static Map createRenderers(Translator trans)
  {
    Map renderers = new HashMap();

    renderers.put(EditorElementKind.STATENAME, new TranslatedPropertyRenderer(
        10, "#location", "name", trans));
    renderers.put(EditorElementKind.INVARIANT, new TranslatedPropertyRenderer(
        10, "#location", "invariant", trans));
    renderers.put(EditorElementKind.EXPONENTIALRATE,
        new TranslatedPropertyRenderer(10, "#location",
            "exponentialrate", trans));
    renderers.put(EditorElementKind.SELECT, new TranslatedPropertyRenderer(
        10, "#edge", "select", trans));
    renderers.put(EditorElementKind.GUARD, new TranslatedPropertyRenderer(
        10, "#edge", "guard", trans));
    renderers.put(EditorElementKind.ASSIGNMENT, new TranslatedPropertyRenderer(
        10, "#edge", "assignment", trans));
    renderers.put(EditorElementKind.SYNC, new TranslatedPropertyRenderer(
        10, "#edge", "synchronisation", trans));
    renderers.put(EditorElementKind.PROBABILITY, new TranslatedPropertyRenderer(
        10, "#edge", "probability", trans));
    renderers.put(EditorElementKind.TRANSITION, new EdgeHighlighter(
        8));
    renderers.put(EditorElementKind.LOCATION, new LocationHighlighter(
        10));
    renderers.put(EditorElementKind.BRANCH_POINT, new BranchPointOverlay(
        12));

    return renderers;
  }

  /**
   * Renders twice: a first pass with a 10 by 10 graphics on a NullOutputStream measures the
   * preferred size, then a second pass prints at that size into out with the given properties.
   * Returns the size used.
   */
  public static Dimension exportVector(Template template, OutputStream out,
      VectorExporterFactory ex, Properties props, Translator trans, double zoom)
  {
    Map renderers = createRenderers(trans);
    VectorGraphics vg0 = ex.createGraphics(new NullOutputStream(), new Dimension(10, 10));
    SimulationTracePanel panel = new VectorSimulationPanel(renderers, vg0);

    vg0.startExport();
    panel.setVisible(true);
    panel.setZoom(zoom);
    panel.setDocument(template.getDocument());
    panel.setTemplate(template);
    vg0.endExport();

    Dimension vector = panel.getPreferredSize();
    // The panel is in no container, so it takes the measured size itself; it paints nothing at
    // size zero.
    panel.setSize(vector);
    VectorGraphics vg = ex.createGraphics(out, vector);
    if (props != null)
    {
      vg.setProperties(props);
    }
    vg.startExport();
    panel.print(vg);
    vg.endExport();

    // Setting the document to null runs detachDocument on every renderer.
    panel.setDocument(null);

    return vector;
  }

  /**
   * Same two-pass scheme as exportVector: the panel is first set up against the Graphics of a 10
   * by 10 indexed image, then printed into a new premultiplied ARGB image of its preferred size.
   */
  public static Image renderImage(Template template, Translator trans, 
      double zoom)
  {
    Map renderers = createRenderers(trans);
    BufferedImage b0 = new BufferedImage(10, 10, 
        BufferedImage.TYPE_BYTE_INDEXED);
    Graphics g = b0.getGraphics();
    SimulationTracePanel panel = new ImageSimulationPanel(renderers, g);

    panel.setVisible(true);
    panel.setZoom(zoom);
    panel.setDocument(template.getDocument());
    panel.setTemplate(template);
    
    Dimension dim = panel.getPreferredSize();
    panel.setSize(dim);

    // BufferedImage throws IllegalArgumentException if the preferred width or height is zero.
    b0 = new BufferedImage((int) dim.getWidth(), (int) dim.getHeight(), 
        BufferedImage.TYPE_INT_ARGB_PRE);
    panel.print(b0.getGraphics());

    panel.setDocument(null);

    return b0;
  }

  @Override
  public final void resetCounts()
  {
    // Zeroes both parts of every packed count, then clears the shared counter and both stacks.
    for (int i = 0; i < elementIndex.packed.length; i++)
    {
      elementIndex.packed[i] = 0;
    }
    counter = 0;
    locationStack.clear();
    edgeStack.clear();
  }

  @Override
  public final void stopTracing()
  {
    // Stopping discards all counts and stacks; startTracing only sets the flag and clears nothing.
    tracing = false;
    resetCounts();
  }

  @Override
  public final void startTracing()
  {
    tracing = true;
  }

  @Override
  protected final void paintElement(int idx, Graphics2D g)
  {
    // Kinds switched off in visibleKinds are skipped, and the renderer gets the whole index and
    // the position rather than the element.
    EditorElementKind kind = getElementType(idx);

    if (visibleKinds[kind.ordinal()])
    {
      ElementRenderer r = renderers.get(kind);

      r.paint(elementIndex, idx, g);
    }
  }

  public final EditorElementKind getElementType(int idx)
  {
    return (EditorElementKind) elementIndex.getKind(idx);
  }

  /**
   * step changes the element's whole-trace count: positive values add visits and negative values
   * remove them. Example: a location at 0 given step 1 pushes stepIndex and reaches 1; a later
   * step -1 finds 1 <= 1, pops, and returns the count to 0.
   */
  @Override
  public final void recordStep(Node node, int step, int stepIndex)
  {
    int index = -1;

    if (node instanceof Location)
    {
      index = elementIndex.indexOf(node, EditorElementKind.LOCATION);
      if (step > 0)
      {
        // A first visit pushes stepIndex onto the stack, so each element is pushed once.
        if (elementIndex.getPackedLow(index) == 0)
        {
          locationStack.add(new Integer(stepIndex));
        }
      }
      else
      {
        // A negative step pops only when it takes the count to zero or below, that is, when it
        // removes the last visits.
        if (elementIndex.getPackedLow(index) <= -step)
        {
          locationStack.remove(locationStack.size() - 1);
        }
      }
    }
    else if (node instanceof Edge)
    {
      index = elementIndex.indexOf(node, EditorElementKind.TRANSITION);
      if (step > 0)
      {
        if (elementIndex.getPackedLow(index) == 0)
        {
          edgeStack.add(new Integer(stepIndex));
        }
      }
      else
      {
        if (elementIndex.getPackedLow(index) <= -step)
        {
          edgeStack.remove(edgeStack.size() - 1);
        }
      }
    }
    else if (node instanceof BranchPoint)
    {
      index = elementIndex.indexOf(node, EditorElementKind.BRANCH_POINT);
    }
    // The step is added only after the checks above, which test the count as it was before this
    // step.
    elementIndex.packed[index] += step;
    repaintElement(index);
    repaint();
  }

  @Override
  public final void recordPosition(Node node, int step)
  {
    // Only locations and edges carry a position count; any other node returns without a change.
    EditorElementKind kind = null;

    if (node instanceof Location)
    {
      kind = EditorElementKind.LOCATION;
    }
    else if (node instanceof Edge)
    {
      kind = EditorElementKind.TRANSITION;
    }
    else
    {
      return;
    }
    // Example: a step of 1 adds 65536 to the packed value, one visit in the upper part.
    int index = elementIndex.indexOf(node, kind);

    // the upper 16 bits count the visits up to the current position
    elementIndex.packed[index] += step << 16;
    repaintElement(index);
  }

  /**
   * Returns bold-tagged text with the low part as the whole-trace count and the high part as the
   * count up to the current position, or null when not tracing or when both parts are zero.
   */
  public final String getVisitTooltip(int idx)
  {
    if (!tracing)
    {
      return null;
    }
    int high = elementIndex.getPackedHigh(idx);
    int low = elementIndex.getPackedLow(idx);

    if (low == 0 && high == 0)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();

    sb.append("Visited <b>");
    sb.append(low);
    sb.append("</b> times ");
    sb.append("by entire trace and <b>");
    sb.append(high);
    sb.append("</b> times until current position.");

    return sb.toString();
  }

  @Override
  public final ArrayList getLocationStack()
  {
    // Returns the live list, not a copy, so holders see later pushes, pops and resets.
    return locationStack;
  }

  @Override
  public final ArrayList getEdgeStack()
  {
    return edgeStack;
  }

  @Override
  public final int countLocations()
  {
    // The counter is shared with EdgeCounter, so it is zeroed before each walk; a template must be
    // set before this is called.
    counter = 0;
    template.acceptSafe(new LocationCounter(this));

    return counter;
  }

  @Override
  public final int countEdges()
  {
    counter = 0;
    template.acceptSafe(new EdgeCounter(this));

    return counter;
  }

  @Override
  public final boolean isHighlightable(int idx)
  {
    // Locations, transitions, and any element that is a Property, can be highlighted.
    EditorElementKind type = getElementType(idx);

    return type == EditorElementKind.LOCATION
        || type == EditorElementKind.TRANSITION
        || elementAt(idx) instanceof Property;
  }

  @Override
  public Enum getElementKind(int idx)
  {
    return getElementType(idx);
  }
}
