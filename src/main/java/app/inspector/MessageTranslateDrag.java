/*
 * Drags a message or its label. The constructor recomputes the horizontal grab offset from the
 * element's x, createCommand builds a vertical TranslationYCommand when more than one element is
 * selected and a TranslationMessageLabelCommand otherwise, and moveBy and release act on whichever
 * of the two was built. The inherited drag builds the command on the first drag event and then
 * calls moveBy with the pixel delta.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.TranslationMessageLabelCommand;
import com.talvitec.model.core2.lsc.TranslationYCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

final class MessageTranslateDrag extends TranslateDrag {

    private SelectTool editor;

    MessageTranslateDrag(final SelectTool selectTool, int index, Point2D p) {
        super(selectTool, index, p);
        editor = selectTool;
        int x;
        // When property "f" is not 10, the element's current x is first written into its "x"
        // property; when it is 10, the stored "x" property is used as is. Either way offsetX
        // becomes the pointer x minus that x, replacing the offset the superclass set.
        final float f = ((Float) this.element.getPropertyValue("f"))
                .floatValue();
        if (f != 10) {
            x = this.element.getX();
            this.element.setProperty("x", x);
        } else {
            x = ((Integer) this.element.getPropertyValue("x")).intValue();
        }
        this.offsetX = p.getX() - x;
    }

    @Override
    protected final void createCommand(Document doc, ArrayList list) {
        if (list.size() > 1) {
            this.command = new TranslationYCommand(doc, list);

            // The first element whose parent is not a Message becomes the reference element, and
            // both offsets are reduced by its x and y, so the inherited drag measures its deltas
            // against it.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                final Element el = (Element) it.next();
                if (!(el.getParent() instanceof Message)) {
                    this.element = el;
                    this.offsetX = this.offsetX
                            - ((Integer) this.element.getPropertyValue("x"))
                            .intValue();
                    this.offsetY = this.offsetY
                            - ((Integer) this.element.getPropertyValue("y"))
                            .intValue();
                    break;
                }
            }
        } else {
            this.command = new TranslationMessageLabelCommand(doc, list);
        }
    }

    @Override
    final void release(MouseEvent e, Point2D p) {
        // A label drag updates the command's f value before committing; a multi-element drag uses
        // the inherited commit.
        if (this.command instanceof TranslationMessageLabelCommand) {
            ((TranslationMessageLabelCommand) this.command).updateF();
            this.command.commit();
        } else {
            super.release(e, p);
        }
    }

    @Override
    protected final void moveBy(int dx, int dy) {
        // A multi-element drag moves by dy only, and the command may then resize against the
        // diagram view.
        if (this.command instanceof TranslationYCommand) {
            ((TranslationYCommand) this.command).move(dy);
            ((TranslationYCommand) this.command).resizeIfNecessary((LscDiagramView) editor.editor.view);
        } else {
            super.moveBy(dx, dy);
        }
    }
}
