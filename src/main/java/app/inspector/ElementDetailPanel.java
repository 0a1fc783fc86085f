/*
 * Builds the simulator's element detail panel, a titled header above a non-editable element view
 * that draws each element kind with the renderer or highlighter mapped to it. The location, edge
 * and branch-point highlighters are kept in fields and also placed in that map. As a result,
 * showLocation and showEdge change the same objects the view draws with.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

/**
 * Shows a titled, read-only tooltip view of model elements, where each element kind maps to the
 * renderer that draws it.
 */
public final class ElementDetailPanel
   extends Simulator2DisplayPanel
{
  /**
   * These three instances reach the canvas only through the renderer map built in the constructor,
   * so assigning a new object to a field later would not change what the canvas draws.
   */
  private LocationHighlighter locationView;
  private EdgeHighlighter edgeView;
  private BranchPointOverlay branchView;

  public ElementDetailPanel(Simulator2 simulator, String titleString, Translator translator)
  {
    super(simulator, titleString, translator);

    this.locationView = new LocationHighlighter(10);
    this.edgeView = new EdgeHighlighter(8);
    this.branchView = new BranchPointOverlay(12);

    // Each property kind of a location or an edge gets its own TranslatedPropertyRenderer, keyed
    // by a section ("#location" or "#edge") and a property key. this.translator is read here, so
    // it relies on the superclass constructor having stored it.
    Map highlighterMap;
    (highlighterMap = new HashMap<>()).put(
     EditorElementKind.STATENAME, 
     new TranslatedPropertyRenderer(10, "#location", "name", this.translator));

    highlighterMap.put(
     EditorElementKind.INVARIANT, 
     new TranslatedPropertyRenderer(10, "#location", "invariant", this.translator));

    highlighterMap.put(
     EditorElementKind.EXPONENTIALRATE, 
     new TranslatedPropertyRenderer(10, "#location", "exponentialrate", this.translator));

    highlighterMap.put(
     EditorElementKind.SELECT, 
     new TranslatedPropertyRenderer(10, "#edge", "select", this.translator));

    highlighterMap.put(
     EditorElementKind.GUARD, 
     new TranslatedPropertyRenderer(10, "#edge", "guard", this.translator));

    highlighterMap.put(
     EditorElementKind.ASSIGNMENT, 
     new TranslatedPropertyRenderer(10, "#edge", "assignment", this.translator));

    highlighterMap.put(
     EditorElementKind.SYNC, 
     new TranslatedPropertyRenderer(10, "#edge", "synchronisation", this.translator));

    highlighterMap.put(
     EditorElementKind.PROBABILITY, 
     new TranslatedPropertyRenderer(10, "#edge", "probability", this.translator));

    // Whole transitions, locations and branch points map to the highlighter fields rather than to
    // new objects, which is how showEdge and showLocation reach the view.
    highlighterMap.put(EditorElementKind.TRANSITION, edgeView);
    highlighterMap.put(EditorElementKind.LOCATION, locationView);
    highlighterMap.put(EditorElementKind.BRANCH_POINT, branchView);

    // The view is made read-only and gets this panel as its mouse listener. Registering it with
    // the shared ToolTipManager is what makes Swing call the view's getToolTipText override on
    // hover.
    this.canvas = new ElementTooltipView(this, highlighterMap);
    this.canvas.addMouseListener(this);
    this.canvas.setEditable(false);

    ToolTipManager.sharedInstance().registerComponent(this.canvas);

    JPanel holderPane;
    (holderPane = new JPanel()).add(this.canvas);
    holderPane.setBorder(new EmptyBorder(5, 5, 5, 5));
    holderPane.setBackground(Color.white);

    JLabel titleHeading;
    (titleHeading = new JLabel(this.title)).setBorder(new EmptyBorder(1, 3, 1, 3));
    titleHeading.setOpaque(true);
    titleHeading.setBackground(new Color(230, 230, 230, 230));
    titleHeading.setForeground(new Color(49, 101, 255));
    titleHeading.setFont(new Font("SansSerif", Font.BOLD, 12));

    // The header goes north, and the white holder with 5-pixel padding around the view takes the
    // center.
    this.add(titleHeading, BorderLayout.NORTH);
    this.add(holderPane, BorderLayout.CENTER);
  }

  public final void showLocation(Location location)
  {
    // The location is passed on as is; unlike showEdge, this method has no null branch.
    locationView.setHighlighted (location);
  }

  public final void showEdge(Edge edge)
  {
    // A null edge clears every edge highlight, while a non-null edge is added, so edge highlights
    // build up until null is passed.
    if (edge == null)
      edgeView.clearHighlights();
    else
      edgeView.addHighlight(edge);
  }
}
