/*
 * Editor control for process templates. The constructor maps each element kind to a painter and
 * builds a ToolTipView from them. setKindEnabled switches a label kind on or off by name.
 * applyToolAt picks a temporary tool from what lies under a point, after remembering the previous
 * tool. setTool cancels the active tool and installs the one named. canImport and importData
 * accept transferred templates, merge a clone into the current template and select the elements
 * that were added.
 */
package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.TransferHandler;

public class PtEditorControl extends EditorControl
{
	public PtEditorControl() {
		Map painters = new HashMap();
		
		// Location and edge painters list the label kinds attached to them, and each label painter
		// names its owner kind in turn.
		painters.put(EditorElementKind.LOCATION,
			     new LocationFigure(12, new EditorElementKind[] {
				     EditorElementKind.INVARIANT, 
				     EditorElementKind.STATENAME,
				     EditorElementKind.EXPONENTIALRATE}));
		painters.put(EditorElementKind.STATENAME,
			     new LabelPainter(10, "#location", "name", EditorElementKind.LOCATION));
		painters.put(EditorElementKind.INVARIANT,
			     new LabelPainter(10, "#location", "invariant", EditorElementKind.LOCATION));
		painters.put(EditorElementKind.EXPONENTIALRATE,
			     new LabelPainter(10, "#location", "exponentialrate", EditorElementKind.LOCATION));
		painters.put(EditorElementKind.TRANSITION,
			     new EdgePainter(6, new EditorElementKind[] {
				     EditorElementKind.SYNC, EditorElementKind.SELECT, 
				     EditorElementKind.GUARD, EditorElementKind.ASSIGNMENT,
				     EditorElementKind.PROBABILITY, EditorElementKind.NAIL}));
		painters.put(EditorElementKind.SELECT,
			     new LabelPainter(10, "#edge", "select", EditorElementKind.TRANSITION));
		painters.put(EditorElementKind.GUARD,
			     new LabelPainter(10, "#edge", "guard", EditorElementKind.TRANSITION));
		painters.put(EditorElementKind.ASSIGNMENT,
			     new LabelPainter(10, "#edge", "assignment", EditorElementKind.TRANSITION));
		painters.put(EditorElementKind.SYNC,
			     new LabelPainter(10, "#edge", "synchronisation", EditorElementKind.TRANSITION));
		painters.put(EditorElementKind.PROBABILITY,
			     new LabelPainter(10, "#edge", "probability", EditorElementKind.TRANSITION));
		painters.put(EditorElementKind.NAIL, new NailDecorator(4));
		painters.put(EditorElementKind.START, new SourceEdgeArrow(4));
		painters.put(EditorElementKind.END, new TargetEdgeArrow(4));
		painters.put(EditorElementKind.BRANCH_POINT, new BranchPointOverlay(12));

		// The view is created only after the map is complete, and initView is called once the view
		// exists.
		this.view = new ToolTipView(this, painters);
		this.initView();
	}

	@Override
	public final void setKindEnabled(String kind, boolean active) {

		EditorElementKind kindType;

		// Only these seven names map to a kind. "assign" and "sync" stand for ASSIGNMENT and SYNC,
		// and any other name returns without changing anything.
		if (kind.equals("guard"))
			kindType = EditorElementKind.GUARD;
		else if (kind.equals("select"))
			kindType = EditorElementKind.SELECT;
		else if (kind.equals("assign"))
			kindType = EditorElementKind.ASSIGNMENT;
		else if (kind.equals("sync"))
			kindType = EditorElementKind.SYNC;
		else if (kind.equals("invariant"))
			kindType = EditorElementKind.INVARIANT;
		else if (kind.equals("exponentialrate"))
			kindType = EditorElementKind.EXPONENTIALRATE;
		else if (kind.equals("probability"))
			kindType = EditorElementKind.PROBABILITY;
		else
			return;

		// The view is addressed by the kind's ordinal, not by the enum value.
		this.view.setKindEnabled(kindType.ordinal(), active);
	}

	protected final void applyToolAt(Point2D modelPoint) {

		// The user's tool is saved only on the first call, so later calls while a temporary tool
		// is active don't overwrite it with a temporary tool's name.
		if (prevTool == null) {
			prevTool = getToolName();
			prevSticky = sticky;
		}

		int hitIndex;

		// An empty spot selects the location tool. A location or branch point selects the
		// transition tool, an edge selects the nail tool, and any other kind selects the select
		// tool.
		if ((hitIndex = this.view.indexAt(modelPoint.getX(), modelPoint.getY())) == -1)
			setTool("select-location-tool", false);
		else
			switch((EditorElementKind) this.view.getElementKind(hitIndex)) {
			case LOCATION:
			case BRANCH_POINT:
				setTool("select-transition-tool", false);
				break;
			case TRANSITION:
				setTool("select-nail-tool", false);
				break;
			default:
				setTool("select-select-tool", false);
			}
	}

	public final void setTool(String name, boolean sticky) {

		super.sticky = sticky;

		// A cancel happens only when a tool exists, since mode.current() is null before the first
		// tool is set.
		if (mode.current() != null)
			getTool().cancel();

		// An unknown name installs nothing, so clearSelection below runs on the tool that was just
		// cancelled.
		if ("select-select-tool".equals(name))
			mode.set(new SelectTool(this));
		else if ("select-nail-tool".equals(name))
			mode.set(new NailTool(this));
		else if ("select-transition-tool".equals(name))
			mode.set(new TransitionTool(this));
		else if ("select-location-tool".equals(name))
			mode.set(new LocationTool(this));
		else if ("select-branching-point-tool".equals(name))
			mode.set(new BranchPointTool(this));

		getTool().clearSelection();
	}

	/**
	 * Only the template flavor is recognised. Null means the transfer cannot be imported.
	 */
	private static DataFlavor getTransferFlavor(TransferHandler.TransferSupport transferSupport) {

		if (transferSupport.isDataFlavorSupported(TemplateTransferable.exportFlavors.templateFlavor))
			return TemplateTransferable.exportFlavors.templateFlavor;

		return null;
	}

	public final boolean canImport(TransferHandler.TransferSupport support) {

		support.getDataFlavors();

		return getTransferFlavor(support) != null;
	}

	public final boolean importData(TransferHandler.TransferSupport support) {

		Template clonedTemplate;
		DataFlavor flavor;

		// For an unsupported transfer the flavor is null, DataFlavor.match(null) returns false,
		// and the method falls through to return false.
		if (TemplateTransferable.exportFlavors.templateFlavor.match(flavor = getTransferFlavor(support)))
			try {
				clonedTemplate = (Template)((Template)support.getTransferable().getTransferData(flavor)).clone();
				// The element counts before and after the merge bracket the new elements, which
				// this code takes to be appended at the end. With 10 elements before and 14 after,
				// indices 10 to 13 get selected.
				int firstIndex = this.view.elementCount();
				boolean merged = Document.merge(clonedTemplate, super.currentTemplate);
				int lastIndex = this.view.elementCount();

				if (merged) {
					selection.clear();

					for (int i = firstIndex; i < lastIndex; ++i)
						selection.select(i);
				}

				return merged;
			} catch (CloneNotSupportedException caught) {
				caught.printStackTrace(System.err);

				return false;
			} catch (UnsupportedFlavorException caught) {
				caught.printStackTrace(System.err);

				return false;
			} catch (IOException caught) {
				caught.printStackTrace(System.err);

				return false;
			}

		return false;
	}
}
