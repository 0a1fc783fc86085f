/*
 * Moves one end of a message to another instance line. Each drag highlights the instance line
 * under the pointer if it is a valid end, builds a ChangeMessageEndCommand on first use and feeds
 * it the possibly snapped x coordinate. Release commits the command with the instance line under
 * the pointer as the final end if that is valid, and cancels it otherwise. Both drag and release
 * decide validity through isValidEnd, so the highlight and the final outcome follow the same rule.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeMessageEndCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class MessageEndDrag extends DragHandler {

    private int index;
    /**
     * Passed to the command to say which end moves; drag and release do not read it themselves.
     */
    private boolean atSource = false;
    private ChangeMessageEndCommand endCommand;
    private SelectTool editor;

    MessageEndDrag(final SelectTool selectTool, int index, boolean atSource) {
        super(selectTool);
        editor = selectTool;
        this.index = index;
        this.atSource = atSource;
    }

    @Override
    final void drag(Point2D p) {

        // The hit test uses the raw pointer point, before any snapping.
        int newEnd = editor.editor.view
                .elementAt(p.getX(), p.getY(),
                        LscElementType.INSTANCE);
        // An invalid end leaves the current highlight as it is; nothing here clears it.
        if (isValidEnd(newEnd)) {
            editor.editor.view.highlight(newEnd);
        }
        if (endCommand == null) {
            final Document doc = editor.editor.currentTemplate
                    .getDocument();
            endCommand = new ChangeMessageEndCommand(doc,
                    (Element) editor.editor.view
                            .getElement(index),
                    atSource);
        }
        double x = p.getX();
        double y = p.getY();
        if (editor.editor.isSnapToGrid()) {
            x = editor.editor.snapCoordinate(x);
            y = editor.editor.snapCoordinate(y);
        }
        editor.editor.view.ensureVisible(x, y, 0, 0);
        // Only x reaches the command; the snapped y is used just for ensureVisible.
        endCommand.changeEnd((int) x);
    }

    /**
     * Accepts only an instance line, and decides by which end of the message is null: with no
     * source, any instance line but the target is valid; with no target, any but the source. If
     * both ends are set, every element is rejected.
     */
    private boolean isValidEnd(int element) {
        // Do not accept message end changes to be applied directly to
        // the other message end or to an invalid index.
        if (element >= 0) {
            final Message message = (Message) editor.editor.view
                    .getElement(this.index);
            final LscElementType elementType = LscElementType.class
                    .cast(editor.editor.view.getElementType(element));
            if (elementType == LscElementType.INSTANCE) {
                if (message.getSource() == null) {
                    if (editor.editor.view
                            .getElement(element) != message
                                    .getTarget()) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (message.getTarget() == null) {
                    if (editor.editor.view
                            .getElement(element) != message
                                    .getSource()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        int end = editor.editor.view
                .elementAt(p.getX(),
                        p.getY(),
                        LscElementType.INSTANCE);
        // A release away from a valid instance line cancels the whole end change instead of
        // committing a partial one.
        if (end >= 0 && isValidEnd(end)) {
            endCommand
                    .setFinalEnd((InstanceLine) editor.editor.view
                            .getElement(end));
            endCommand.commit();
        } else {
            endCommand.cancel();
        }
    }
}
