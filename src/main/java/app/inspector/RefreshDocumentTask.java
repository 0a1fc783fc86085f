/*
 * Runnable that makes the first template of the trimmer's document the selected element's
 * template, then moves the main split divider.
 */
package app.inspector;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;

public final class RefreshDocumentTask implements Runnable
{
	private PTEditorTrimmer trimmer;

	public RefreshDocumentTask(PTEditorTrimmer trimmer) {

		this.trimmer = trimmer;
	}

	public final void run() {

		this.trimmer.selectedElement.setTemplate((AbstractTemplate) PTEditorTrimmer.getDocumentOf(this.trimmer).getFirst());
		// A proportional location of 1.0 puts the divider at the far right or bottom edge.
		this.trimmer.mainSplit.setDividerLocation(1.0D);
	}
}
