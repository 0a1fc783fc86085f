/*
 * Restricts the selection drag to vertical movement by building a TranslationYCommand.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.TranslationYCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

final class TranslateYDrag extends TranslateDrag {

    private SelectTool tool;

    TranslateYDrag(final SelectTool selectTool, int index, Point2D p) {
        super(selectTool, index, p);
        tool = selectTool;
    }

    @Override
    protected final void createCommand(Document doc, ArrayList list) {
        this.command = new TranslationYCommand(doc, list);
    }

    /**
     * Only dy is passed on; after each move the command may resize against the view, and the cast
     * requires that view to be an LscDiagramView.
     */
    @Override
    protected final void moveBy(int dx, int dy) {
        ((TranslationYCommand) this.command).move(dy);
        ((TranslationYCommand) this.command)
                .resizeIfNecessary((LscDiagramView) tool.editor.view);
    }

}
