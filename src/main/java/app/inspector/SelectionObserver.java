/*
 * Observer that passes each notification's argument to the trimmer's updateForElement.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Element;

import java.util.Observable;
import java.util.Observer;

public final class SelectionObserver implements Observer
{
	private PTEditorTrimmer trimmer;

	public SelectionObserver(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void update(Observable observable, Object arg) {

		// An argument that is not an Element makes the cast throw; null passes through.
		PTEditorTrimmer.updateForElement(this.trimmer, (Element) arg);
	}
}
