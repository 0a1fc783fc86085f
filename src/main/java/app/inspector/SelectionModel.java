package app.inspector;

/**
 * The value holder under the name most callers use; the same thing as {@link DocumentSource}.
 */
public class SelectionModel extends DocumentSource {
}
