package app.inspector;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * EditorPanel under the names the LSC editor uses: selectTool and updateTool are setTool and
 * applyToolAt. onToolSelected is a hook nothing calls yet.
 */
public abstract class ToolControl extends EditorControl {

    public abstract void selectTool(String name, boolean sticky);

    public abstract void onToolSelected(String name, boolean sticky);

    protected abstract void updateTool(Point2D point);

    /**
     * Final, so subclasses implement selectTool. The two names always do the same thing.
     */
    @Override
    public final void setTool(String name, boolean sticky) {
        selectTool(name, sticky);
    }

    @Override
    protected final void applyToolAt(Point2D point) {
        updateTool(point);
    }

    /**
     * These aliases are final, so they can never differ from the inherited methods they call.
     */
    protected final void initTools() {
        initView();
    }

    protected final String currentTool() {
        return getToolName();
    }

    protected final Tool activeTool() {
        return getTool();
    }

    public final Point2D screenToModel(Point p) {
        return viewToModel(p);
    }
}
