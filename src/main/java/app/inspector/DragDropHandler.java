package app.inspector;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

/**
 * Operations a component supplies for delete, select all and drag-and-drop of its selection.
 */
public interface DragDropHandler {
	public void deleteSelection();
	public void selectAll();
	public Transferable createTransferable();
	public void exportDone(int action);
	public boolean canImport(TransferHandler.TransferSupport ts);
	public boolean importData(TransferHandler.TransferSupport ts);
}
