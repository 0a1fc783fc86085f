/*
 * Forwards each change notification to the trimmer's static refreshDocument, casting the
 * notification argument to Document, so it must always be one.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.util.Observable;
import java.util.Observer;

public final class DocumentObserver implements Observer
{
	private PTEditorTrimmer trimmer;

	public DocumentObserver(PTEditorTrimmer optionPanel) {

		this.trimmer = optionPanel;
	}

	public final void update(Observable observable, Object arg) {

		PTEditorTrimmer.refreshDocument(this.trimmer, (Document) arg);
	}
}
