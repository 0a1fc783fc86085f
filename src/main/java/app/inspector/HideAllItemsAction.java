/*
 * Action that turns off every label category in the editor. It unchecks the seven show-item menu
 * entries on the inspector, then sends the seven matching editor commands with false.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class HideAllItemsAction extends AbstractAction {
    private SystemInspector inspector;

    public HideAllItemsAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The checkboxes are set directly so the menu stays in step with the editor, which is told
        // separately below.
        this.inspector.showGuardItem.setSelected(false);
        this.inspector.showSelectionItem.setSelected(false);
        this.inspector.showSyncItem.setSelected(false);
        this.inspector.showUpdateItem.setSelected(false);
        this.inspector.showInvariantItem.setSelected(false);
        this.inspector.showExponentialRateItem.setSelected(false);
        this.inspector.showProbabilityItem.setSelected(false);

        // Commands pair with the menu items in the same order. Note that the update item maps to
        // "assign" and the selection item to "select".
        SystemInspector.getEditor(this.inspector).sendCommand("guard", false);
        SystemInspector.getEditor(this.inspector).sendCommand("select", false);
        SystemInspector.getEditor(this.inspector).sendCommand("sync", false);
        SystemInspector.getEditor(this.inspector).sendCommand("assign", false);
        SystemInspector.getEditor(this.inspector).sendCommand("invariant", false);
        SystemInspector.getEditor(this.inspector).sendCommand("exponentialrate", false);
        SystemInspector.getEditor(this.inspector).sendCommand("probability", false);
    }
}
