package app.inspector;

/**
 * The Enum EditorElementKind.
 *
 */
public enum EditorElementKind {
    /**
     * Kept in a fixed order, since ordinals and copyValues arrays depend on it.
     */
    LOCATION, STATENAME, INVARIANT, EXPONENTIALRATE, BRANCH_POINT, TRANSITION,
    SELECT, GUARD, SYNC, ASSIGNMENT, PROBABILITY, NAIL, START, END;

    /**
     * @return the values from the enumeration.
     */
    public static EditorElementKind[] copyValues() {
        return values().clone();
    }
}
