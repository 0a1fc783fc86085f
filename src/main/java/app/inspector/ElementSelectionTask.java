/*
 * Deferred task that, when run, hands the given element to the trimmer as its current template.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

public final class ElementSelectionTask implements Runnable
{
	private Element element;
	private PTEditorTrimmer trimmer;

	public ElementSelectionTask(PTEditorTrimmer trimmer, Element element) {

		this.trimmer = trimmer;
		this.element = element;
	}

	public final void run() {

		// The cast throws ClassCastException when run if the element is not an AbstractTemplate.
		this.trimmer.setTemplate((AbstractTemplate) this.element);
	}
}
