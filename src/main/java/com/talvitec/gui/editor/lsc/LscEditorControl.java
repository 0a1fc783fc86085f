/*
 * Tool controller for the LSC editor: it builds the view with one renderer per LSC element type,
 * switches the active tool as the pointer moves over elements, and accepts dropped LSC templates
 * by merging them into the current template. Hover switching and explicit selection both go
 * through selectTool, which deactivates the old tool, installs a new one for a known name and
 * activates the result.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

import app.inspector.ConditionRenderer;
import app.inspector.ConditionTool;
import app.inspector.EditorControl;
import app.inspector.InstanceLineRenderer;
import app.inspector.InstanceLineTool;
import app.inspector.LscElementType;
import app.inspector.LscView;
import app.inspector.MessageLabelRenderer;
import app.inspector.MessageRenderer;
import app.inspector.MessageTool;
import app.inspector.PrechartRenderer;
import app.inspector.PrechartTool;
import app.inspector.SelectTool;
import app.inspector.TemplateTransferable;
import app.inspector.ToolControl;
import app.inspector.UpdateRenderer;
import app.inspector.UpdateTool;

public class LscEditorControl extends ToolControl {

	public LscEditorControl() {
		// Renderers are keyed by element type; the message renderer is also given the MESSAGELABEL
		// type, which has a renderer of its own.
		Map lscRendMap = new HashMap();

		lscRendMap.put(LscElementType.INSTANCE, new InstanceLineRenderer(12));
		lscRendMap.put(LscElementType.MESSAGE, new MessageRenderer(8, LscElementType.MESSAGELABEL));
		lscRendMap.put(LscElementType.MESSAGELABEL, new MessageLabelRenderer(8));
		lscRendMap.put(LscElementType.UPDATE, new UpdateRenderer(10));
		lscRendMap.put(LscElementType.CONDITION, new ConditionRenderer(11));
		lscRendMap.put(LscElementType.PRECHART, new PrechartRenderer(14));

		view = new LscView(this, lscRendMap);

		initTools();
	}

	@Override
	protected final void updateTool(Point2D point) {
		// Outside LSC mode hovering only calls selectTool with no name, which matches no tool
		// branch.
		if(!Main.LSC) {
			selectTool(null,false);
			return;
		}

		// The tool and stickiness are captured only while prevTool is null, so a run of hover
		// updates keeps the state from before the first switch rather than a hover-chosen tool.
		if(prevTool == null) {
			prevTool = currentTool();
			prevSticky = super.sticky;
		}

		int index;
		// Empty space offers the instance tool, a prechart the prechart tool, an instance line the
		// message tool, and any other element the select tool; every hover switch is non-sticky.
		if((index = view.indexAt(point.getX(), point.getY())) == -1) {
			selectTool("select-instance-tool",false);
		}
		else {
			LscElementType t = LscElementType.class.cast(view.typeAt(index));
			if(t == LscElementType.PRECHART)
				selectTool("select-prechart-tool",false);
			else if(t == LscElementType.INSTANCE)
				selectTool("select-message-tool",false);
			else
				selectTool("select-select-tool",false);
		}
	}

	@Override
	public final void selectTool(String name, boolean sticky) {
		super.sticky = sticky;
		// The outgoing tool is deactivated before any replacement; a null or unknown name sets no
		// new tool in mode before activeTool() is activated.
		if(mode.getTool() != null) activeTool().deactivate();
		if("select-select-tool".equals(name))
			mode.setTool(new SelectTool(this));
		else if("select-instance-tool".equals(name))
			mode.setTool(new InstanceLineTool(this));
		else if("select-prechart-tool".equals(name))
			mode.setTool(new PrechartTool(this));
		else if("select-message-tool".equals(name))
			mode.setTool(new MessageTool(this));
		else if("select-condition-tool".equals(name))
			mode.setTool(new ConditionTool(this));
		else if("select-update-tool".equals(name))
			mode.setTool(new UpdateTool(this));
		activeTool().activate();
	}

	@Override
	public final void onToolSelected(String name, boolean sticky) {
	}

	/**
	 * Yields the LSC template flavor when the transfer offers it and null otherwise, so canImport
	 * accepts only LSC template drops.
	 */
	private static DataFlavor findTemplateFlavor(TransferHandler.TransferSupport s) {
		if(s.isDataFlavorSupported(TemplateTransferable.exportFlavors.lscTemplateFlavor))
			return TemplateTransferable.exportFlavors.lscTemplateFlavor;
		return null;
	}

	@Override
	public final boolean canImport(TransferHandler.TransferSupport s) {
		return findTemplateFlavor(s) != null;
	}

	@Override
	public final boolean importData(TransferHandler.TransferSupport s) {
		DataFlavor f = findTemplateFlavor(s);
		// A null flavor fails this match, so any other data falls through to false; read failures
		// are logged and also end in false.
		if(TemplateTransferable.exportFlavors.lscTemplateFlavor.match(f)) {
			try {
				LscTemplate t = (LscTemplate)(s.getTransferable().getTransferData(f));
				return Document.merge(t,currentTemplate);
			} catch (UnsupportedFlavorException ex) {
				Logger.getLogger(EditorControl.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IOException ex) {
				Logger.getLogger(EditorControl.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return false;
	}
}
