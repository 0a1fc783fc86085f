/*
 * Editor tool that inserts an update into an LSC chart with one press and release. A press on a
 * condition or an instance line creates the update at the pointer's y, snapped to the grid if
 * enabled, and holds an InsertAnchoredElementCommand as the pending transaction. Releasing over an
 * update or an instance line commits it; releasing anywhere else cancels it. A right-button press
 * while the transaction is pending also cancels it. Each of these outcomes ends with the editor
 * restoring its previous tool.
 */
package app.inspector;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class UpdateTool extends TransactionTool {
    
    private EditorPanel editor;

    /**
     * Creates a new select update tool.
     * 
     * @param editor
     *            the editor as target for the transaction
     */
    public UpdateTool(final EditorPanel editor) {
        super(editor);
        this.editor = editor;
    }
    
    /**
     * Gets the name of this tool.
     * 
     * @return <code>"select-update-tool"</code>
     */
    @Override
    public final String name() {
        return "select-update-tool";
    }
    
    @Override
    public final void press(final MouseEvent event, final Point2D point) {
        // A new gesture starts only when no transaction is pending. A press while one is open can
        // only cancel it.
        if (this.transaction == null) {
            int index = this.editor.view.elementAt(
                    point.getX(), point.getY(),
                    LscElementType.CONDITION, LscElementType.INSTANCE);
            // A negative index means the press hit neither a condition nor an instance line, so
            // the press is ignored.
            if (index >= 0) {
                Element element = (Element) this.editor.view.getElement(index);
                double y = point.getY();
                // Only y is snapped, because y is the only coordinate the update gets here.
                if (this.editor.isSnapToGrid()) {
                    y = this.editor.snapCoordinate(y);
                }
                InstanceLine instanceLine;
                Condition condition = null;
                // A press on a line leaves condition null. A press on a condition anchors the
                // update to it and finds the instance line at the pointer through lineForElement.
                if (element instanceof InstanceLine) {
                    instanceLine = (InstanceLine) element;
                } else {
                    instanceLine = EditorPanel.lineForElement(
                            this.editor, (AnchoredElement) element, 
                            point);
                    condition = (Condition) element;
                }
                final Update update = ((LscTemplate) this.editor.currentTemplate)
                        .createUpdate();
                update.setAnchoredToCondition(condition);
                // The possibly snapped y is truncated to an int when stored.
                update.setProperty("y", (int) y);
                // The command is kept as the pending transaction, and release decides whether to
                // commit or cancel it.
                this.transaction = new InsertAnchoredElementCommand(instanceLine,
                        update);
                this.editor.view.highlight(index);
            }
        } else if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            // If this was a right-click, then cancel all this (and restore the
            // previous tool).
            this.transaction.cancel();
            // Clearing the field lets the next press start a fresh gesture.
            this.transaction = null;
            this.editor.restorePreviousTool();
        }
    }
    
    /**
     * Highlights the condition or instance line under the pointer.
     *
     * @see TransactionTool#move(java.awt.geom.Point2D)
     */
    @Override
    public final void move(Point2D point) {
        // Runs whether or not a gesture is pending. A negative index, meaning nothing under the
        // pointer, is passed on to highlight as it is.
        int index = this.editor.view.elementAt(
                point.getX(), point.getY(),
                LscElementType.CONDITION, LscElementType.INSTANCE);
        this.editor.view.highlight(index);
    }

    
    /**
     * Commits the new update if the pointer is released over an update or an
     * instance line, and cancels it otherwise.
     *
     * @see TransactionTool#release(java.awt.event.MouseEvent, java.awt.geom.Point2D)
     */
    @Override
    public final void release(MouseEvent event, Point2D point) {
        if (this.transaction != null) {
            // Release looks for an update or an instance line rather than a condition, so
            // releasing over a condition alone finds nothing and cancels.
            int index = 
                this.editor.view.elementAt(point.getX(),
                        point.getY(), 
                        LscElementType.UPDATE,
                        LscElementType.INSTANCE);
            if (index >= 0) {
                this.transaction.commit();
            } else {
                this.transaction.cancel();
            }
            // On both outcomes the transaction is dropped and the previous tool restored, so each
            // use of the tool inserts at most one update.
            this.transaction = null;
            this.editor.restorePreviousTool();
        }
    }
}
