package app.inspector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Built for a template tree, it forwards every tree selection change, including clearing it
 * (null), into the selection model. Built for the plot composer, it shows the editor of the
 * selected tree node in the upper split pane.
 */
final class TreeSelectionHandler implements TreeSelectionListener {
  TreeSelectionHandler(TemplateTree tree, SelectionModel model) {
	  this.tree = tree;
	  this.model = model;
  }

  TreeSelectionHandler( PlotComposer p )
  {
	composer = p;
  }

  /**
   * When the selection is set from the model, the resulting event writes the same element back;
   * the model has to tolerate that.
   */
  public final void valueChanged(TreeSelectionEvent e) {
	  if (composer == null) {
		  model.setSelected(tree.getLastSelectedPathComponent());
		  return;
	  }
	  //  Returns the last path element of the selection.
	  ComponentNode node =
	      (ComponentNode)composer.tree.getLastSelectedPathComponent();
	  // The selection is null when it is cleared; the pane keeps its last component.
	  if(node == null) return;
	  composer.splitPane.setTopComponent( node.getScrollPane() );
  }
  
  private TemplateTree tree;
  private SelectionModel model;
  private PlotComposer composer;
}
