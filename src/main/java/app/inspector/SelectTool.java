package app.inspector;

import com.talvitec.gui.editor.LabelEditor;
import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.gui.editor.lsc.AnchoredElementEditor;
import com.talvitec.gui.editor.lsc.InstanceLineEditor;
import com.talvitec.gui.editor.lsc.MessageEditor;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The select tool: a press on an element selects it and starts the drag that fits the element's
 * kind; a press on an already selected element keeps the selection until the release shows that
 * nothing was dragged. A double click on an element opens its edit dialog; the right button on a
 * location or an edge opens its popup menu.
 */
public class SelectTool extends Tool {

    public EditorPanel editor;

    /** Handler of the current gesture, null when idle. */
    private DragHandler handler;
    /** Drag that replaces the handler once the pointer moves. */
    private DragHandler mover;

    public SelectTool(EditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public String getToolName() {
        return EditorPanel.SELECT_TOOL;
    }

    @Override
    public boolean isIdle() {
        return handler == null;
    }

    @Override
    public void clearSelection() {
        editor.selection.clear();
    }

    @Override
    public void cancel() {
        // Drops the gesture, so later drag and release events do nothing until the next press.
        handler = mover = null;
    }

    /**
     * Selects an element together with the labels, nails and edges that move with it; exclusive
     * drops the rest of the selection first.
     */
    void selectElement(int index, boolean exclusive) {
        if (exclusive)
            editor.selection.clear();
        editor.selection.select(index);
        ((Element) editor.view.getElement(index)).acceptSafe(new SelectionVisitor(this) {
            @Override
            public void mark(int element) {
                // A negative index means the part has no view element, so it is skipped.
                if (element >= 0)
                    editor.selection.select(element);
            }

            @Override
            public boolean isSelectable(int element) {
                return editor.selection.isSelected(element);
            }
        });
    }

    @Override
    public void press(MouseEvent e, Point2D p) {
        // The previous gesture is cleared first, so a press that returns early leaves the tool
        // idle.
        handler = mover = null;
        LscViewBase view = editor.view;
        double x = p.getX(), y = p.getY();

        if (e.isControlDown()) {
            // A condition pressed where it crosses one of its anchors is dragged off that anchor.
            int c = view.findElementAt(x, y, LscElementType.CONDITION);
            if (c >= 0 && view.findElementAt(x, y, LscElementType.INSTANCE) >= 0) {
                handler = new DragHandler(this);
                // RemoveAnchorDrag is only the mover, so it takes over only once the pointer
                // moves.
                mover = new RemoveAnchorDrag(this, c, p);
                return;
            }
        }

        // Nails and edge ends lie on their edge, below it; they are small, so they go first.
        int index = view.indexAt(x, y, EditorElementKind.NAIL, EditorElementKind.START, EditorElementKind.END);
        // Messages, conditions and updates lie on top of the instance lines and the prechart.
        if (index < 0)
            index = view.indexAt(x, y, LscElementType.MESSAGE, LscElementType.MESSAGELABEL,
                    LscElementType.CONDITION, LscElementType.UPDATE);
        // The last pass takes any element at the point, including instance lines and the prechart.
        if (index < 0)
            index = view.indexAt(x, y);
        if (index < 0) {
            // A press on empty space clears the selection; Shift keeps it.
            if (!e.isShiftDown())
                editor.selection.clear();
            return;
        }
        // A double click opens the editor and returns before any selection change or drag is set
        // up.
        if (e.getClickCount() == 2) {
            openEditor(index);
            return;
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            showPopup(e, index);
            return;
        }

        // The drag is chosen before the selection changes. It is null for transitions and the
        // prechart, which therefore never move.
        mover = createDrag(index, p);
        if (editor.selection.isSelected(index)) {
            // Shift uses ElementDeselectClick, otherwise ElementExclusiveSelectClick. When there
            // is a mover, the first drag replaces the handler and the click never sees the
            // release.
            handler = e.isShiftDown() ? new ElementDeselectClick(this, index)
                    : new ElementExclusiveSelectClick(this, index);
        } else {
            selectElement(index, !e.isShiftDown());
            // A newly selected element gets a plain handler until the pointer moves.
            handler = new DragHandler(this);
        }
    }

    /** The drag that moves or reshapes the element at index, by its kind. */
    private DragHandler createDrag(int index, Point2D p) {
        Enum kind = editor.view.getElementKind(index);
        Element element = (Element) editor.view.getElement(index);

        if (kind == EditorElementKind.TRANSITION || kind == LscElementType.PRECHART)
            return null;
        if (kind == EditorElementKind.START || kind == EditorElementKind.END)
            return new EdgeEndpointDrag(this, index);
        if (kind == LscElementType.INSTANCE) {
            // The foot bar at the lower end of the line resizes it; the rest moves it sideways.
            if (p.getY() >= editor.view.elementIndex.bounds[4 * index + 3] - 6)
                return new LengthResizeDrag(this, index);
            return new TranslateXDrag(this, index, p);
        }
        if (kind == LscElementType.MESSAGE) {
            Message message = (Message) element;
            // The source end is tested first. Example: with the source at x 100 and the target at
            // 115, a press at 108 moves the source end.
            if (message.getSource() != null && Math.abs(p.getX() - message.getSource().getX()) <= 10)
                return new MessageEndDrag(this, index, true);
            if (message.getTarget() != null && Math.abs(p.getX() - message.getTarget().getX()) <= 10)
                return new MessageEndDrag(this, index, false);
            return new TranslateYDrag(this, index, p);
        }
        if (kind == LscElementType.MESSAGELABEL)
            return new MessageTranslateDrag(this, index, p);
        // The remaining LSC kinds move only vertically; non-LSC kinds move freely.
        if (kind instanceof LscElementType)
            return new TranslateYDrag(this, index, p);
        return new TranslateDrag(this, index, p);
    }

    /** Opens the edit dialog of an LSC element. */
    private void openEditor(int index) {
        Enum kind = editor.view.getElementKind(index);
        Element element = (Element) editor.view.getElement(index);
        // The window ancestor must be a JFrame; any other window type throws ClassCastException.
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(editor);

        if (kind == LscElementType.INSTANCE)
            new InstanceLineEditor(frame, element).setVisible(true);
        else if (kind == LscElementType.MESSAGE)
            new MessageEditor(frame, element).setVisible(true);
        else if (kind == LscElementType.MESSAGELABEL)
            new MessageEditor(frame, element.getParent()).setVisible(true);
        else if (kind == LscElementType.CONDITION)
            new AnchoredElementEditor(frame, element, "Edit Condition", "xml/AnchoredElementEditor.xml").setVisible(true);
        else if (kind == LscElementType.UPDATE)
            new AnchoredElementEditor(frame, element, "Edit Update", "xml/AnchoredElementEditor.xml").setVisible(true);
        else if (element instanceof Location || element instanceof Edge)
            new LabelEditor(frame, element).setVisible(true);
        else if (element instanceof Property
                && (element.getParent() instanceof Location || element.getParent() instanceof Edge))
            new LabelEditor(frame, element.getParent()).setVisible(true);
    }

    /** Selects a location or an edge and shows its popup menu. */
    private void showPopup(MouseEvent e, int index) {
        Enum kind = editor.view.getElementKind(index);
        final Element element = (Element) editor.view.getElement(index);
        String res = kind == EditorElementKind.LOCATION ? "xml/LocationPopupMenu.xml"
                : kind == EditorElementKind.TRANSITION ? "xml/EdgePopupMenu.xml" : null;
        // Only locations and transitions have a menu; any other element leaves the selection
        // unchanged.
        if (res == null)
            return;
        // The element is selected alone before the menu shows, so the selection matches the
        // element the menu acts on.
        selectElement(index, true);
        final JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(editor);
        AbstractAction edit = new AbstractAction() {
            public void actionPerformed(ActionEvent a) {
                new LabelEditor(frame, element).setVisible(true);
            }
        };
        new PopupMenuBase(res, element, edit, editor.deleteAction).show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void drag(MouseEvent e, Point2D p) {
        if (handler == null)
            return;
        // The first movement swaps in the mover; with no mover, the click handler keeps receiving
        // drags.
        if (mover != null && handler != mover)
            handler = mover;
        handler.drag(p);
    }

    @Override
    public void release(MouseEvent e, Point2D p) {
        if (handler != null)
            handler.release(e, p);
        // Both are cleared after every release, so isIdle is true again.
        handler = mover = null;
    }

    /** The Delete action removes the selected elements. */
    @Override
    public void handleAction(ActionEvent e) {
        // Any other command is ignored.
        if ("Delete".equals(e.getActionCommand()))
            editor.deleteSelection();
    }
}
