/*
 * Shows a tooltip for the element under the mouse: maps the event point to model space, then asks
 * the editor's tooltip generator for text.
 */
package app.inspector;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class ToolTipView extends SimulationTracePanel
{
	private PtEditorControl editor;

	ToolTipView(PtEditorControl theEditor, Map painters) {

		super(painters);

		this.editor = theEditor;
	}

	public final String getToolTipText(MouseEvent event) {
		Point2D modelPoint = this.editor.viewToModel(event.getPoint());
		int hitIndex;

		// A null return means no tooltip appears where nothing is hit.
		if ((hitIndex = this.indexAt(modelPoint.getX(), modelPoint.getY())) == -1)
			return null;

		Element hitElement = (Element) this.elementAt(hitIndex);

		return this.editor.toolTipGen.buildTooltip(hitElement, null);
	}
}
