/*
 * Restricts the selection drag to horizontal movement: the command is a TranslationXCommand, and
 * moveBy passes on dx only and drops dy.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.TranslationXCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

final class TranslateXDrag extends TranslateDrag {

    TranslateXDrag(SelectTool selectTool, int index, Point2D p) {
        super(selectTool, index, p);
    }

    @Override
    protected final void createCommand(Document doc, ArrayList list) {
        this.command = new TranslationXCommand(doc, list);
    }

    @Override
    protected final void moveBy(int dx, int dy) {
        ((TranslationXCommand) this.command).move(dx);
    }

}
