/*
 * A single shared TransferHandler that serves two roles: it handles clipboard and drag-and-drop
 * transfers for installed components, and it owns the cut, copy, paste, delete and select-all
 * actions. Each transfer callback (source actions, Transferable creation, export completion,
 * import check and import) goes to the component itself when it implements DragDropHandler, and
 * otherwise falls back to the standard Swing behaviour. The constructor registers a
 * FocusOwnerListener for focusOwner changes on the keyboard focus manager. focusChanged records a
 * newly focused component and switches the five actions on or off to match what that component
 * supports.
 */
package app.inspector;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

public final class ClipboardHandler extends TransferHandler {
    /**
     * Source of the application-specific data flavors that head the constructor's flavor array,
     * ahead of the standard file-list and string flavors.
     */
    private static ExportFlavors flavor = TemplateTransferable.exportFlavors;
    /**
     * Last component accepted by focusChanged. It is null after focus goes to a component that
     * supports none of the edit actions, and unchanged when focus moves to a root pane or to
     * nothing.
     */
    Component focusedComponent;
    /**
     * Cut, copy and paste wrap Swing's standard TransferHandler actions in ClipboardAction and are
     * exposed through the static getters below.
     */
    final Action cutAction;
    final Action copyAction;
    final Action pasteAction;
    /**
     * Starts disabled; focusChanged enables it only for an editable text component or a
     * DragDropHandler.
     */
    final Action deleteAction;
    final Action selectAllAction;
    /**
     * Eagerly built shared instance. The private constructor runs only here, so every install call
     * and getter uses this object, and the action enable states are shared by all components it
     * serves.
     */
    static final ClipboardHandler instance = new ClipboardHandler();

    public static ClipboardHandler getInstance() {
        return ClipboardHandler.instance;
    }

    private ClipboardHandler() {
        final DataFlavor[] array = { ClipboardHandler.flavor.templateFlavor, ClipboardHandler.flavor.lscTemplateFlavor, ClipboardHandler.flavor.talvitecXmlFlavor, ClipboardHandler.flavor.xmlFlavor, ClipboardHandler.flavor.uriListFlavor, DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
        this.focusedComponent = null;
        this.cutAction = new ClipboardAction(this, TransferHandler.getCutAction());
        this.copyAction = new ClipboardAction(this, TransferHandler.getCopyAction());
        this.pasteAction = new ClipboardAction(this, TransferHandler.getPasteAction());
        this.deleteAction = new DeleteSelectionAction(this);
        this.selectAllAction = new SelectAllAction(this);
        this.deleteAction.setEnabled(false);
        // Because the constructor runs once, for the static instance, this focus listener is
        // registered exactly once.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", new FocusOwnerListener(this));
    }

    /**
     * Every installed component shares the same handler. The DragDropHandler dispatch below
     * therefore depends on the component's own type, not on how it was installed.
     */
    public static void install(final JComponent component) {
        component.setTransferHandler(getInstance());
    }

    public static Action getCopyAction() {
        return getInstance().copyAction;
    }

    public static Action getCutAction() {
        return getInstance().cutAction;
    }

    public static Action getPasteAction() {
        return getInstance().pasteAction;
    }

    public final Action deleteAction() {
        return this.deleteAction;
    }

    public final Action selectAllAction() {
        return this.selectAllAction;
    }

    @Override
    public final int getSourceActions(final JComponent component) {
        // DragDropHandler components offer both copy and move; all others get Swing's default
        // answer.
        if (component instanceof DragDropHandler) {
            return COPY_OR_MOVE;
        }
        return super.getSourceActions(component);
    }

    @Override
    protected final Transferable createTransferable(final JComponent component) {
        // The component builds its own Transferable, and super is used only for components that do
        // not implement DragDropHandler.
        if (component instanceof DragDropHandler) {
            return ((DragDropHandler)component).createTransferable();
        }
        return super.createTransferable(component);
    }

    @Override
    protected final void exportDone(final JComponent component, final Transferable transferable, final int action) {
        // The component is told the final action before super.exportDone runs.
        if (component instanceof DragDropHandler) {
            ((DragDropHandler)component).exportDone(action);
        }
        super.exportDone(component, transferable, action);
    }

    @Override
    public final boolean canImport(final TransferSupport transferSupport) {
        final Component component;
        // The check uses the transfer's target component, which for a drop may differ from the
        // focused component, and lets it decide from the TransferSupport.
        if ((component = transferSupport.getComponent()) instanceof DragDropHandler) {
            return ((DragDropHandler)component).canImport(transferSupport);
        }
        return super.canImport(transferSupport);
    }

    @Override
    public final boolean importData(final TransferSupport transferSupport) {
        final Component component;
        // Same dispatch as canImport: the target component performs the import and its result is
        // returned unchanged.
        if ((component = transferSupport.getComponent()) instanceof DragDropHandler) {
            return ((DragDropHandler)component).importData(transferSupport);
        }
        return super.importData(transferSupport);
    }

    /**
     * Tracks the newly focused component and enables the edit actions to
     * match what it supports. Focus moving to a root pane or to nothing
     * leaves the current state unchanged.
     */
    static void focusChanged(final ClipboardHandler handler, final Component component) {
        // Branch order matters: text components are tested first, so a component matching several
        // types gets the first branch's states.
        if (component instanceof JTextComponent) {
            handler.focusedComponent = component;
            final JTextComponent textComponent = (JTextComponent)component;
            handler.selectAllAction.setEnabled(true);
            instance.copyAction.setEnabled(true);
            // Read-only text keeps copy and select-all but disables cut, paste and delete; for
            // example, a non-editable field leaves 2 of the 5 actions enabled.
            instance.cutAction.setEnabled(textComponent.isEditable());
            instance.pasteAction.setEnabled(textComponent.isEditable());
            handler.deleteAction.setEnabled(textComponent.isEditable());
            return;
        }
        // JEditTextArea is not a JTextComponent, so it needs its own branch, which applies the
        // same editability rules.
        if (component instanceof JEditTextArea) {
            handler.focusedComponent = component;
            final JEditTextArea textArea = (JEditTextArea)component;
            handler.selectAllAction.setEnabled(true);
            instance.copyAction.setEnabled(true);
            instance.cutAction.setEnabled(textArea.isEditable());
            instance.pasteAction.setEnabled(textArea.isEditable());
            handler.deleteAction.setEnabled(textArea.isEditable());
            return;
        }
        // DragDropHandler components get all five actions enabled without any check.
        if (component instanceof DragDropHandler) {
            handler.focusedComponent = component;
            handler.selectAllAction.setEnabled(true);
            instance.copyAction.setEnabled(true);
            instance.cutAction.setEnabled(true);
            instance.pasteAction.setEnabled(true);
            handler.deleteAction.setEnabled(true);
            return;
        }
        // Null and JRootPane are skipped, so focus leaving the window or passing through the root
        // pane keeps the last state. Any other component clears the focus record and disables all
        // five actions.
        if (component != null && !(component instanceof JRootPane)) {
            handler.focusedComponent = null;
            handler.selectAllAction.setEnabled(false);
            instance.copyAction.setEnabled(false);
            instance.cutAction.setEnabled(false);
            instance.pasteAction.setEnabled(false);
            handler.deleteAction.setEnabled(false);
        }
    }
}
