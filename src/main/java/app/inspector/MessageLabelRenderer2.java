package app.inspector;

/**
 * The message label layer of the simulator's scenario chart.
 */
public final class MessageLabelRenderer2 extends MessageLabelRenderer {
    /**
     * Behaves exactly as MessageLabelRenderer; only the type differs.
     */
    public MessageLabelRenderer2(int layer) {
        super(layer);
    }
}
