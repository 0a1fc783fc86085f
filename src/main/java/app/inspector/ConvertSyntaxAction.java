package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.ConvertSyntaxVisitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ConvertSyntaxAction extends AbstractAction {
    private SystemInspector inspector;

    public ConvertSyntaxAction(final SystemInspector inspector) {
        this.inspector = inspector;
    }

    /**
     * The conversion runs only after the user confirms, and the document is then resubmitted; any
     * failure is shown in the error dialog.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        try {
            final String prompt = Main.getLocalizedString("convertAction.Warning");
            if (Main.choiceError.confirm(prompt)) {
                SystemInspector.getDocument(this.inspector).accept(new ConvertSyntaxVisitor());
                SystemInspector.submitDocumentForSimulation(this.inspector);
            }
        } catch (final Exception ex) {
            Main.infoError.showError(ex.toString());
        }
    }
}
