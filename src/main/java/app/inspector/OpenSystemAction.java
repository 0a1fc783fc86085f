/*
 * Handles the open-system command. It first asks whether unsaved changes may be discarded, then
 * lets the user pick a file starting in the shared current directory. It opens the chosen file and
 * moves the current directory to the file's folder. When the simulator or the concrete simulator
 * tab is showing, it then queues a follow-up step.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.AbstractAction;

public final class OpenSystemAction extends AbstractAction {
    final SystemInspector inspector;

    public OpenSystemAction(SystemInspector systemInspector) {
        this.inspector = systemInspector;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            // The || short-circuits, so the verifier is asked about saving only after the discard
            // check passes, and either refusal leaves the open system as it is.
            if (!SystemInspector.confirmDiscardChanges(this.inspector) || !SystemInspector.getVerifier(this.inspector).confirmSaveChanges()) {
                return;
            }
            SystemInspector.getLoadFile(this.inspector).setDirectory(Main.currentDir());
            if (!SystemInspector.getLoadFile(this.inspector).showOpenDialog(SystemInspector.getLocaleBundle().getString("si_openSystem"))) {
                return;
            }
            this.inspector.openSystem(SystemInspector.getLoadFile(this.inspector).getUrl());
            // This runs only after openSystem returns normally; an IOException skips it, so a
            // failed open leaves the current directory unchanged.
            Main.setCurrentDir(SystemInspector.getLoadFile(this.inspector).getFile().getParentFile());
            // Together, the two branches queue the follow-up for either simulator tab and skip it
            // for every other tab.
            if (SystemInspector.getCurrentTab(this.inspector) != SystemInspector.getSimulator(this.inspector)) {
                if (SystemInspector.getCurrentTab(this.inspector) == SystemInspector.getSimulatorConcrete(this.inspector)) {
                    EventQueue.invokeLater(new OpenSystemDoneRunnable(this));
                }
            } else {
                EventQueue.invokeLater(new OpenSystemDoneRunnable(this));
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this catch must come first.
            // Otherwise a bad URL would be shown as a message instead of being rethrown unchecked.
            throw new RuntimeException(e);
        } catch (IOException e) {
            Main.infoError.showMessage(e.getMessage());
        }
    }
}
