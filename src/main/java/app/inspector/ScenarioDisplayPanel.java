/*
 * Sets up the simulator's chart view for scenario charts. The constructor first lets the
 * superclass set up the panel, then creates one renderer for each LSC element type and maps each
 * type to its renderer. It hands that map to a new ChartTooltipView, which becomes the canvas, and
 * finally lays out the panel.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

/**
 Extension of SimulatorDisplayPanel that draws the chart with a renderer
 for each LSC element type.
 */
public final class ScenarioDisplayPanel
	extends SimulatorDisplayPanel
{
	/**
	 * These four renderers are the same instances that are put into the renderer map below.
	 */
	private MessageRenderer2 messageRenderer;
	private ConditionRenderer2 conditionRenderer;
	private UpdateRenderer2 updateRenderer;
	private CutRenderer cutRenderer;


	public ScenarioDisplayPanel (
		Simulator simulator,
		String editorSlotName,
		Translator translator)
	{
		super (simulator, editorSlotName, translator);

		// The message renderer is handed the MESSAGELABEL type, the same key that
		// MessageLabelRenderer2 is registered under.
		messageRenderer = new MessageRenderer2 (8, LscElementType.MESSAGELABEL);
		updateRenderer = new UpdateRenderer2 (10);
		conditionRenderer = new ConditionRenderer2 (11);
		cutRenderer = new CutRenderer (6);

		Map renderers = new HashMap();
		renderers.put (LscElementType.INSTANCE, new InstanceLineRenderer (12));
		renderers.put (LscElementType.MESSAGE, messageRenderer);
		renderers.put (LscElementType.MESSAGELABEL, new MessageLabelRenderer2 (8));
		renderers.put (LscElementType.UPDATE, updateRenderer);
		renderers.put (LscElementType.CONDITION, conditionRenderer);
		renderers.put (LscElementType.PRECHART, new PrechartRenderer (14));
		renderers.put (LscElementType.CUT, cutRenderer);
		// The canvas inherited from the superclass is replaced only after super has run, and
		// buildLayout is called after that.
		canvas = new ChartTooltipView (this, renderers);
		
		buildLayout();
	}
}
