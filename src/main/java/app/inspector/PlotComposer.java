/*
 * Shows a window that lists plot items in a tree next to a composite plot view, and keeps both in
 * step with a list model. The constructor builds a CompositePlot as the tree root and installs
 * selection, mouse, renderer and window handlers, each given this frame. It places the tree to the
 * left of a vertical split, with the root's scroll pane above the plot. Each list element becomes
 * an ItemNode kept in entries, and updateEntries passes item changes on to the matching nodes.
 */
package app.inspector;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class PlotComposer extends JFrame
{
    private static Insets noInsets = new Insets(0,0,0,0);
	
    /**
     * A label cell ends just before the last column, takes no spare width and sits to the right,
     * so a label followed by a field built with fieldConstraints makes one row.
     */
    protected static GridBagConstraints labelConstraints =
    new GridBagConstraints( GridBagConstraints.RELATIVE, 
                            GridBagConstraints.RELATIVE, 
                            GridBagConstraints.RELATIVE,
                            1, 
                            0.0, 0.0, 
                            GridBagConstraints.EAST,
                            GridBagConstraints.HORIZONTAL, 
                            noInsets, 3, 0 );

    /**
     * REMAINDER ends the row, and weightx 1.0 gives the field all the spare width.
     */
    protected static GridBagConstraints fieldConstraints =
    new GridBagConstraints( GridBagConstraints.RELATIVE, 
                            GridBagConstraints.RELATIVE, 
                            GridBagConstraints.REMAINDER,
                            1, 
                            1.0, 0.0, 
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, 
                            noInsets, 3, 0 );

    JTree tree;
    DefaultTreeModel treeModel;
    PlotModel plot;
    Dataset dataset;
    CompositePlot root;
    JSplitPane splitPane;
    /**
     * Holds ItemNode objects in the order their items were added; updateEntries searches it from
     * start to end.
     */
    ArrayList entries = new ArrayList();

    final void addItem( PlotItem item )
    {
	entries.add(new ItemNode(this,item));
	// Row 0 is the root, so expanding it keeps newly added children in view.
	tree.expandRow(0);
    }

    public final void updateEntries( PlotItem item )
    {
	// Every entry whose property equals the item is updated, not just the first one; a null item
	// throws at the equals call.
	for( Iterator i = entries.iterator(); i.hasNext(); ) {
	    ItemNode entry = (ItemNode)i.next();
	    if( item.equals(entry.property) )
		entry.update( item, "Content" );
	}
    }

    public PlotComposer( ListModel model )
    {
	super("Plot Composer");
	root = new CompositePlot( this, "Composite plot", "x-axis", "y-axis" );
	treeModel = new DefaultTreeModel(root);
	tree = new JTree(treeModel);
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addTreeSelectionListener( new TreeSelectionHandler(this) );
	tree.addMouseListener( new TreeMouseHandler(this) );
	
	tree.setCellRenderer(new TreeNodeRenderer(this));

	splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT,
				    root.getScrollPane(), plot );
	splitPane.setOneTouchExpandable(true);
	JSplitPane outerSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
				    new JScrollPane(tree), splitPane);
	outerSplitPane.setOneTouchExpandable(true);
	add( outerSplitPane);
	pack();
	// pack sizes the frame first. A weight of 0.2 gives the tree side a fifth of any later resize,
	// and the divider starts 190 pixels from the left.
	outerSplitPane.setResizeWeight( 0.2 );
	outerSplitPane.setDividerLocation(190);
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	addWindowListener(new ComposerWindowListener(this));

	// Elements already in the model are loaded before the listener is attached, so later changes
	// arrive only through ModelListener.
	for( int i = 0; i < model.getSize(); ++i )
	    addItem( (PlotItem)model.getElementAt(i) );
	model.addListDataListener( new ModelListener(this,model) );
    }
}
