package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree view of a document's templates that mirrors the shared selection model: it both pushes tree
 * selections into it and follows its changes.
 */
public final class TemplateTree extends JTree implements Observer {
  
  private SelectionModel model;
  
  public TemplateTree(SelectionModel model, SelectionModel targetModel) {
	  // The tree model is built from both selection models, but only targetModel is observed and
	  // stored below.
	  super(new DocumentTreeModel(model, targetModel));
	  
	  //Configure rendering and editing support.
	  TemplateTreeCellRenderer cellRenderer = new TemplateTreeCellRenderer(this);
	  this.setCellRenderer(cellRenderer);
	  TemplateTreeCellEditor cellEditor = new TemplateTreeCellEditor(this, this, cellRenderer);
	  this.setCellEditor(cellEditor);
	  this.setEditable(true);
    
	  //Allow only single selection (default is multi-selection).
	  this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );
    
	  //Display the root node.
	  this.setRootVisible(true);
	  // Committing the edit when focus leaves or the selection changes keeps a half-typed label
	  // from being silently dropped.
	  this.setInvokesStopCellEditing(true);
    
	  // Row 0 is the visible root, so expanding it shows the templates right away.
	  this.expandRow(0);
    
	  // Angled (traditional) line style
	  this.putClientProperty("JTree.lineStyle", "Angled");
    
	  // Listen for when the selection changes.
	  this.addTreeSelectionListener(new TreeSelectionHandler(this, targetModel));
    
	  // Observing before storing the model is fine, since update only runs on a later
	  // notification.
	  targetModel.addObserver(this);
	  this.model = targetModel;	  
	  
      // Enable copy to & from clip-board and drag-and-drop importing.
	  new TemplateTransferHandler(this); 
  }
  
  /**
   * Rebuilds the root-to-element path from the parent chain so the tree selects whatever the model
   * selected; a null selection clears the tree.
   */
  public final void update(Observable obs, Object obj) {
	  Element element = (Element)model.getSelected();
	  if( element != null ) {
		  // First pass counts ancestors to size the array, e.g. a template under a document gives
		  // 2.
		  int numElements = 0;
		  Element ela = element;
		  while( ela != null ) {
			  numElements++;
			  ela = ela.getParent();
		  }
		  Object elements[] = new Object[numElements];
		  ela = element;
		  // Fills the array from the end so the root lands at index 0, as TreePath expects.
		  for(int i = numElements-1; i >= 0; i--) {
			  elements[i] = ela;
			  ela = ela.getParent();
		  }
		  this.setSelectionPath(new TreePath(elements));
	  }
	  else
		  this.clearSelection();
  }
  
  //Overriding to disable editing of root node.
  public final boolean isPathEditable(TreePath path) {
	  // Only templates may be renamed; the root document and any other node stay read-only.
	  return(path.getLastPathComponent() instanceof AbstractTemplate);
  }
}
