/*
 * Action that turns on every label category in the editor. It checks the seven show-item menu
 * entries on the inspector, then sends the seven matching editor commands with true.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ShowAllItemsAction extends AbstractAction {
    private SystemInspector inspector;

    public ShowAllItemsAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The checkboxes are set directly so the menu reflects the editor state that the commands
        // below produce.
        this.inspector.showGuardItem.setSelected(true);
        this.inspector.showSelectionItem.setSelected(true);
        this.inspector.showSyncItem.setSelected(true);
        this.inspector.showUpdateItem.setSelected(true);
        this.inspector.showInvariantItem.setSelected(true);
        this.inspector.showExponentialRateItem.setSelected(true);
        this.inspector.showProbabilityItem.setSelected(true);

        // Same command order as the menu items above: the update item maps to "assign" and the
        // selection item to "select".
        SystemInspector.getEditor(this.inspector).sendCommand("guard", true);
        SystemInspector.getEditor(this.inspector).sendCommand("select", true);
        SystemInspector.getEditor(this.inspector).sendCommand("sync", true);
        SystemInspector.getEditor(this.inspector).sendCommand("assign", true);
        SystemInspector.getEditor(this.inspector).sendCommand("invariant", true);
        SystemInspector.getEditor(this.inspector).sendCommand("exponentialrate", true);
        SystemInspector.getEditor(this.inspector).sendCommand("probability", true);
    }
}
