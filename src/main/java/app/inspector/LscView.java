/*
 * LSC diagram view whose tooltips come from the editor control's tooltip generator, for the
 * element under the mouse.
 */
package app.inspector;

import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

public final class LscView extends LscDiagramView {

	private LscEditorControl editorControl;
	
	public LscView(LscEditorControl editorControl, Map renderers) {
        super(renderers);
        this.editorControl = editorControl;
	}
	
	public final String getToolTipText(MouseEvent mouseEvent) {
		// Mouse positions are in screen pixels, while hit testing works in model coordinates, so
		// the point is converted first.
		Point2D point = editorControl.screenToModel(mouseEvent.getPoint());
		int index;
		// -1 means no element at the point; returning null shows no tooltip.
		if ((index = indexAt(point.getX(), point.getY())) == -1) {
			return null;
		}
		Element element = (Element)itemAt(index);
		return editorControl.toolTipGen.buildTooltip(element, null);
	}
	
}
