package app.inspector;

/**
 * The message layer of the simulator's scenario chart.
 */
public final class MessageRenderer2 extends MessageRenderer {
    /**
     * Behaves exactly as MessageRenderer; only the type differs.
     */
    public MessageRenderer2(int layer, Enum labelKind) {
        super(layer, labelKind);
    }
}
