/*
 * Adds a nail to an edge by clicking on it. Hovering highlights the transition under the pointer.
 * A single press on a transition finds which segment of the edge was hit, then builds a nail at
 * the click point, snapped to the grid if that is on. The insert is kept as a pending transaction
 * and the new nail is selected. On release, the superclass handles the transaction, and the nail
 * under the pointer is highlighted if a transaction was made.
 */
package app.inspector;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

final class NailTool extends TransactionTool
{
	private EditorPanel editor;
	private EdgePointIterator pointIterator = new EdgePointIterator();

	/**
	 * The selection is cleared at once, so the nail selected in press is the only one.
	 */
	public NailTool(EditorPanel theEditor) {
		super(theEditor);

		this.editor = theEditor;
		this.editor.selection.clear();
	}

	public final String getToolName() {

		return "select-nail-tool";
	}

	public final void hover(Point2D clickPoint) {
		int hitIndex = this.editor.view.indexAt(clickPoint.getX(), clickPoint.getY(), EditorElementKind.TRANSITION);

		this.editor.view.setHighlight(hitIndex);
	}

	public final void press(MouseEvent clickEvent, Point2D clickPoint) {
		int hitIndex;

		// No hit, or a double click, leaves the transaction untouched.
		if ((hitIndex = this.editor.view.indexAt(clickPoint.getX(), clickPoint.getY(), EditorElementKind.TRANSITION)) == -1 || clickEvent.getClickCount() > 1)
			return;

		double xCoordinate = clickPoint.getX();
		double yCoordinate = clickPoint.getY();

		if (this.editor.isSnapToGrid()) {
			xCoordinate = this.editor.snapCoordinate(xCoordinate);
			yCoordinate = this.editor.snapCoordinate(yCoordinate);
		}

		// The hit test above uses the raw point, and so does the segment search below; snapped
		// values only set the nail's position.
		Edge edge = (Edge) this.editor.view.elementAt(hitIndex);
		double clickX = clickPoint.getX();
		double clickY = clickPoint.getY();

		Node segmentStart;
		boolean nodeFound = false;

		Node insertAfter;
		segmentStart = (insertAfter = null);

		// Find the edge segment under the click; the nail is inserted after its start node.
		this.pointIterator.start(edge);
		Point2D previousPoint = this.pointIterator.next();

		// segmentStart trails the iterator: null for the first segment, then each node in turn, so
		// a hit on the first segment inserts after null.
		for (; this.pointIterator.hasNext(); segmentStart = segmentStart == null ? edge.getFirst() : segmentStart.getNext()) {
			Point2D thePoint = this.pointIterator.next();

			// The squared distance is compared against 9, so a click up to 3 units from a segment
			// counts, e.g. 2 units away gives 4.
			if (Line2D.ptSegDistSq(previousPoint.getX(), previousPoint.getY(), thePoint.getX(), thePoint.getY(), clickX, clickY) <= 9.0D) {
				insertAfter = segmentStart;
				nodeFound = true;
				break;
			}

			previousPoint = thePoint;
		}

		assert nodeFound : "Point touches no segment";

		Nail nail;

		(nail = edge.createNail()).setProperty("x", (int) xCoordinate);
		nail.setProperty("y", (int) yCoordinate);
		this.transaction = new InsertElementCommand(edge, insertAfter, nail);
		this.editor.selection.select(this.editor.view.indexOf(nail, EditorElementKind.NAIL));
	}

	public final void release(MouseEvent releaseEvent, Point2D releasePoint) {

		super.release(releaseEvent, releasePoint);

		if (this.transaction != null)
			this.editor.view.setHighlight(this.editor.view.indexAt(releasePoint.getX(), releasePoint.getY(), EditorElementKind.NAIL));
	}
}
