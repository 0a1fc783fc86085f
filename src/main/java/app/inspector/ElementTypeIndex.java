package app.inspector;

/**
 * The Class ElementTypeIndex.
 *
 */
public final class ElementTypeIndex extends ElementIndex {

    public ElementTypeIndex() {
        kinds = LscElementType.copyValues();
    }

    @Override
    public final Enum getKind(int i) {
        // The upper 16 bits of the flags hold the kind ordinal.
        return kinds[flags[i] >> 16];
    }
}
