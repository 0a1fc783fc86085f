/*
 * Simulator view of a process. The constructor maps each editor element kind to the object that
 * draws it and hands the map to a GraphToolTipView canvas. It keeps the location, edge and
 * branch-point overlays as fields, so recordLocation and recordEdge reach the very objects in the
 * map.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

public final class ProcessDisplayPanel extends SimulatorDisplayPanel
{
	private LocationHighlighter locationHighlighter;
	private EdgeHighlighter edgeHighlighter;
	private BranchPointOverlay branchPointOverlay;

	public ProcessDisplayPanel(final Simulator sim, final String name, final Translator translator)
	{
		super(sim, name, translator);
		locationHighlighter = new LocationHighlighter(10);
		edgeHighlighter = new EdgeHighlighter(8);
		branchPointOverlay = new BranchPointOverlay(12);
		Map renderers;
		(renderers = new HashMap()).put(EditorElementKind.STATENAME, new TranslatedPropertyRenderer(10, "#location", "name", this.translator));
		renderers.put(EditorElementKind.INVARIANT, new TranslatedPropertyRenderer(10, "#location", "invariant", this.translator));
		renderers.put(EditorElementKind.EXPONENTIALRATE, new TranslatedPropertyRenderer(10, "#location", "exponentialrate", this.translator));
		renderers.put(EditorElementKind.SELECT, new TranslatedPropertyRenderer(10, "#edge", "select", this.translator));
		renderers.put(EditorElementKind.GUARD, new TranslatedPropertyRenderer(10, "#edge", "guard", this.translator));
		renderers.put(EditorElementKind.ASSIGNMENT, new TranslatedPropertyRenderer(10, "#edge", "assignment", this.translator));
		renderers.put(EditorElementKind.SYNC, new TranslatedPropertyRenderer(10, "#edge", "synchronisation", this.translator));
		renderers.put(EditorElementKind.PROBABILITY, new TranslatedPropertyRenderer(10, "#edge", "probability", this.translator));
		renderers.put(EditorElementKind.TRANSITION, edgeHighlighter);
		renderers.put(EditorElementKind.LOCATION, locationHighlighter);
		renderers.put(EditorElementKind.BRANCH_POINT, branchPointOverlay);
		canvas = new GraphToolTipView(this, renderers);
		buildLayout();
	}

	/**
	 * The canvas built in the constructor serves as the coverage model, through a cast to
	 * SimulationTracePanel.
	 */
	public final TraceHistory getCoverageModel()
	{
		return (SimulationTracePanel)canvas;
	}

	public final void recordLocation(final Location loc)
	{
		locationHighlighter.setHighlighted(loc);
	}

	public final void recordEdge(final Edge edge)
	{
		// A null edge clears every edge highlight. Any other edge is added with addHighlight
		// rather than replacing the existing highlights.
		if (edge == null) edgeHighlighter.clearHighlights();
		else edgeHighlighter.addHighlight(edge);
	}
}
