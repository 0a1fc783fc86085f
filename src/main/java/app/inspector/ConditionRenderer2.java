package app.inspector;

/**
 * The condition layer of the simulator's scenario chart.
 */
public final class ConditionRenderer2 extends ConditionRenderer {
    /**
     * Adds nothing. All drawing and listening come from ConditionRenderer.
     */
    public ConditionRenderer2(int layer) {
        super(layer);
    }
}
