package app.inspector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Forwards every tree selection change, including clearing it (null), into the selection model.
 */
final class TreeSelectionHandler implements TreeSelectionListener {
  TreeSelectionHandler(TemplateTree tree, SelectionModel model) {
	  this.tree = tree;
	  this.model = model;
  }

  /**
   * When the selection is set from the model, the resulting event writes the same element back;
   * the model has to tolerate that.
   */
  public final void valueChanged(TreeSelectionEvent e) {
	  model.setSelected(tree.getLastSelectedPathComponent());
  }
  
  private TemplateTree tree;
  private SelectionModel model;
}
