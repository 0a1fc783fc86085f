package app.inspector;

/**
 * The Enum LscElementType.
 *
 */
public enum LscElementType {

    /**
     * The ordinal indexes the view's visibleTypes array and the packed index kinds, so keep the
     * order stable.
     */
    INSTANCE, MESSAGE, MESSAGELABEL, UPDATE, CONDITION, PRECHART, LSC_LOCATION, CUT;

    /**
     * @return the values from the enumeration.
     */
    public static LscElementType[] copyValues() {
        // Returns a copy, so the caller cannot change the shared values.
        return values().clone();
    }
}
