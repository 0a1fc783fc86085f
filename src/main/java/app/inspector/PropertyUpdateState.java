package app.inspector;

/**
 * What UpdatePropertyVisitor looks for: the updates whose renderer property is the given value.
 */
final class PropertyUpdateState {
    /**
     * Plain mutable holder. Both fields may be reassigned within the package.
     */
    UpdateRenderer renderer;
    Object value;

    PropertyUpdateState(UpdateRenderer renderer, Object value) {
        this.renderer = renderer;
        this.value = value;
    }
}
