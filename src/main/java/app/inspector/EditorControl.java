package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;

/**
 * An editor as PTEditorTrimmer drives it: the EditorPanel operations under the names the trimmer
 * calls them by. Superclass of the timed-automaton and the LSC editor.
 */
public abstract class EditorControl extends EditorPanel {

    /**
     * Show or hide the labels of one kind ("guard", "select", "assign", "sync", "invariant",
     * "exponentialrate", "probability"); editors without such labels ignore it.
     */
    public void setKindEnabled(String kind, boolean enabled) {
    }

    /** Selects a tool. */
    public final void displayText(String tool, boolean sticky) {
        setTool(tool, sticky);
    }

    /**
     * Each method here only forwards. The panel method it calls decides the effect, whatever the
     * name says: for example, fitToWindow snaps the template to the grid.
     */
    public final void setZoomFactor(double factor) {
        setZoom(factor);
    }

    public final void refresh() {
        zoomToFit();
    }

    public final void onSelectionChanged() {
        zoomIn();
    }

    public final void onLoad() {
        zoomOut();
    }

    public final void fitToWindow() {
        snapTemplateToGrid();
    }

    /**
     * Goes through the overridable setKindEnabled, so a subclass's label handling applies.
     */
    public final void sendCommand(String kind, boolean enabled) {
        setKindEnabled(kind, enabled);
    }

    /**
     * The flag becomes the snap-to-grid setting.
     */
    public final void setEditingEnabled(boolean enabled) {
        setSnapToGrid(enabled);
    }

    public final void setEditorActive(boolean active) {
        setGridVisible(active);
    }

    public final AbstractTemplate getEditedTemplate() {
        return getTemplate();
    }
}
