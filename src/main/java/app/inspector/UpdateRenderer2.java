package app.inspector;

/**
 * The update layer of the simulator's scenario chart.
 */
public final class UpdateRenderer2 extends UpdateRenderer {
    /**
     * The layer is handed on to UpdateRenderer unchanged.
     */
    public UpdateRenderer2(int layer) {
        super(layer);
    }
}
