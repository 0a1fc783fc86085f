package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SnapCommand;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * Tool dispatch hub: every mouse event and action goes to the current tool held in mode, with
 * positions converted by viewToModel. Subclasses assign view and then call initView.
 */
public abstract class EditorPanel extends JPanel
  implements Constants, LscConstants, ActionListener,
MouseListener, MouseMotionListener, DragDropHandler
{
  /**
   * Resource bundle name messages
   */
  static ResourceBundle locale = ResourceBundle.
    getBundle("locale.Editor");

  /** The currently edited template. */
  protected AbstractTemplate currentTemplate = null;

  /** The view displaying the template. */
  protected LscViewBase view;

  private JScrollPane scrollpane;

  private boolean snapToGrid = true;

  protected SelectionModel mode = new SelectionModel();

  /**
   * When false, restorePreviousTool falls back to the select tool once the current tool finishes.
   */
  public boolean sticky = false;
  /**
   * One-shot tool to return to; restorePreviousTool clears it and prevSticky after applying them.
   */
  protected String prevTool = null;
  protected boolean prevSticky = false;

  /** The selection manager. */
  protected SelectionManager selection = new SelectionManager(this);

  public Action deleteAction;

  public TooltipGenerator toolTipGen = new TooltipGenerator();

  /** Reused result of viewToModel(). */
  private Point2D translatedPos = new Point2D.Double();

  /**
   * Constructor.
   *
   */
  public EditorPanel () {
    super(new BorderLayout());
  }

  /**
   * This method must be called from the constructor of the sub-class
   * when the view is fully initialized.
   */
  protected final void initView () {
    //  Actionlisteners
    view.addMouseMotionListener(this);
    view.addMouseListener(this);
    view.setAutoscrolls(true); 

    // Register that this component can display tooltips
    ToolTipManager.sharedInstance().registerComponent(view);

    scrollpane = new JScrollPane(view);
    scrollpane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    scrollpane.getVerticalScrollBar().setUnitIncrement(32);
    scrollpane.getHorizontalScrollBar().setUnitIncrement(32);
    add(scrollpane, BorderLayout.CENTER);

    ClipboardHandler.install(this);

    deleteAction = new DeleteAction(this, "Delete");
    deleteAction.putValue(Action.ACTION_COMMAND_KEY, "Delete");
    // Backspace and Delete both reach the same action, and only while this panel has focus, which
    // mousePressed requests.
    registerKeyboardAction(deleteAction, "Delete", 
			   KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), 
			   JComponent.WHEN_FOCUSED);
    registerKeyboardAction(deleteAction, "Delete", 
			   KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
			   JComponent.WHEN_FOCUSED);

    // Starts with the select tool, sticky, so it stays until another tool is chosen.
    setTool(SELECT_TOOL, true);

    // Enable the panel to receive key strokes
    setFocusable(true);
  }

  /**
   * Convert a point from current view scale to the coordinate system
   * used by the model.
   *
   * @return The result of the transformed point (the internal point is
   *   reused between calls to avoid the expense of object creation).
   */
  public final Point2D viewToModel (Point2D point) {
    // The returned point is shared and overwritten by the next call; copy it to keep it past the
    // current event. A non-invertible view transform gives null, which tools then receive.
    try {
      view.getTransform().inverseTransform(point, translatedPos);
      return translatedPos;
    }
    catch (NoninvertibleTransformException ex) {
      return null;
    }
  }

  /**
   * Set the document to display.
   */
  public final void setDocument (Document doc) {
    // Clearing the template first empties the selection and detaches the old template before the
    // view switches documents.
    setTemplate((AbstractTemplate)null);
    view.setDocument(doc);
  }

  /**
   * Set the template to display.
   */
  public final void setTemplate (AbstractTemplate template) {
    // Selection is kept by view element index, so it is cleared before the view's elements are
    // replaced.
    selection.clear();
    view.setTemplate(template);
    currentTemplate = template;
  }

  /**
   * Get the currently displayed template.
   */
  public final AbstractTemplate getTemplate() {
    return currentTemplate;
  }
  

  /**
   * Set whether the coordinates of the elements created in this
   * template should be rounded to the closest grid position.
   */
  public final void setSnapToGrid (boolean enabled) {
    snapToGrid = enabled;
  }

  /**
   * Return whether the coordinates of the elements created in this
   * template should be rounded to the closest grid position.
   */
  public final boolean isSnapToGrid () {
    return snapToGrid;
  }

  /**
   * Increases the grid spacing.
   */
  public final void increaseGridSpacing() {
  // Neither direction is bounded; repeated decreaseGridSpacing can drive the spacing to zero or below.
  view.setGridSpacing(view.getGridSpacing() + 32);
  }
  
  /**
   * Decreases the grid spacing.
   */
  public final void decreaseGridSpacing() {
  view.setGridSpacing(view.getGridSpacing() - 32);
  }

  /**
   * Returns the grid spacing in pixels.
   */
  private int getGridSpacing () {
    // Integer division: a view spacing of 32 gives a snap step of 8, and anything under 4 gives 0,
    // which turns snapCoordinate into a no-op.
    return view.getGridSpacing() / 4;
  }

  /**
   *  Show or hide the grid
   */
  public final void setGridVisible (boolean enable) { view.setActive(enable); }

  /**
   * If grid snapping is active, return the coordinate rounded to the
   * closest multiplum of the grid distance. If grid snapping is not
   * active, returns the input coordinate.  The snapping may not occur
   * exactly on visual grid lines as this depends on grid and zoom
   * settings (this command performs an independent, simple calculation
   * and may not exactly make pixes line up).
   *
   * @param coordinate the coordinate to snap to grid.
   * @return the coordinate snapped to visible grid, or the input
   * coordinate if grid snapping is disabled.
   */
  public final double snapCoordinate (double coordinate) {
    int spacing;
    
    // The snap flag is not checked here; callers test isSnapToGrid first. With step 8: 13 / 8 =
    // 1.625 rounds to 2, giving 16.
    if ((spacing = getGridSpacing()) > 0)
      return Math.round(coordinate / spacing) * spacing;
    else
      return coordinate;
  }

  /**
   * Snap all elements in current template to the grid.
   */
  public final void snapTemplateToGrid () {
    Document	doc;
    
    if (currentTemplate != null) {
      doc = currentTemplate.getDocument();
      // Uses the same step as snapCoordinate, the view spacing divided by 4.
      doc.execute(new SnapCommand(currentTemplate, getGridSpacing()));
    }
  }

  /**
   * Zoom in to the current template.
   */
  public final void zoomIn() {
        final double Fact = 1.2;
	setZoom(view.getZoom()*Fact);
  }

  /**
   * Zoom out of the current template.
   */
  public final void zoomOut() {
        final double Fact = 1.2;
	// Zoom never drops below 0.25 here: 0.3 / 1.2 = 0.25, and further steps stay at 0.25. Zoom in
	// has no upper limit.
	setZoom(Math.max(view.getZoom()/Fact, 0.25));
  }

        /**
	 * Sets the current zoom level
	 */
	public final void setZoom (double z) {
	    view.setZoom(z);
	}

        /**
	 * Fit the view to the bounds of all elements, with a margin.
	 */
        public final void zoomToFit() {
	  if (view.getElementCount() != 0) { // Only when there are elements
	    Rectangle2D size = view.getElementBounds();
	    
	    view.fitArea(size.getMinX() - 10,
		   size.getMinY() - 10,
		   size.getMaxX() + 10,
		   size.getMaxY() + 10);
	    
	  }
	}

  /**
   * Return the name of the current tool.
   */
  public final String getToolName () {
    return getTool().getToolName();
  }

  /**
   * Apply the selected tool at a given point.
   */
  protected abstract void applyToolAt (Point2D posPoint2D);

  // ------------------------------------------
  // Selection Tool 
  // ------------------------------------------

  /**
   * The select tool
   */
  public static final String SELECT_TOOL = "select-select-tool";

  // ------------------------------------------
  // LSC tools 
  // ------------------------------------------

  public static final String TRANSITION_TOOL = 
    "select-transition-tool";

  public static final String NAIL_TOOL = 
    "select-nail-tool";

  public static final String LOCATION_TOOL = 
    "select-location-tool";

  public static final String BRANCH_POINT_TOOL = 
    "select-branching-point-tool";

  public static final String INSTANCE_TOOL = 
    "select-instance-tool";
  
  public static final String PRECHART_TOOL = 
    "select-prechart-tool";

  public static final String MESSAGE_TOOL = 
    "select-message-tool";

  public static final String CONDITION_TOOL = 
    "select-condition-tool";

  public static final String UPDATE_TOOL = 
    "select-update-tool";

  /**
   * Set the current tool.
   */
  public abstract void setTool (String tool, boolean sticky);

  /**
   * Restore the previous tool activity. 
   */
  public final void restorePreviousTool () {
    // A saved previous tool takes priority and is used once; otherwise a non-sticky tool gives way
    // to the select tool and a sticky one stays.
    if (prevTool != null) {
      setTool(prevTool, prevSticky);
      prevTool = null;
      prevSticky = false;
    } else if (sticky == false) {
      setTool(SELECT_TOOL, true);
    }
  }

  /**
   * Get the current tool.
   */
  protected final Tool getTool () {
    return (Tool)mode.getCurrent();
  }

  /**
   * Whether the mouse event is a pan gesture (alt with button 1, or
   * button 2).
   */
  static boolean isPanEvent (MouseEvent evt) {
    // && binds tighter than ||, so this is Alt with button 1, or button 2 with any modifiers.
    if (evt.isAltDown() && (evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ||
	(evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
      return true;
    }
    return false;
  }

  // --------------------------------------------------------------------------
  // Event Handlers.
  // --------------------------------------------------------------------------

  @Override
  public void actionPerformed (ActionEvent evt) {
    getTool().handleAction(evt);
  }

  @Override
  public void mouseMoved (MouseEvent e) {
    // While idle, Alt applies the tool at the cursor; without Alt a saved previous tool is
    // restored. Hover runs in both cases.
    if (getTool().isIdle()) {
      if (e.isAltDown())
	  applyToolAt(viewToModel(e.getPoint()));
      else if (prevTool != null)
	  restorePreviousTool();
    }

    getTool().hover(viewToModel(e.getPoint()));
  }

  @Override
  public void mouseExited (MouseEvent e) {
    Tool tool = getTool();
    Point2D pos = viewToModel(e.getPoint());

    tool.exit();
  }

  @Override
  public void mousePressed (MouseEvent e) {
    if (!hasFocus())
      requestFocus();

    // A pan gesture on an idle tool applies the tool at the press point before the press itself is
    // delivered.
    if (getTool().isIdle()) {
      if (isPanEvent(e))
	applyToolAt(viewToModel(e.getPoint()));
      else if (prevTool != null)
	restorePreviousTool();
    }

    // Tools other than select refresh the instance layer from the template before they handle the
    // press.
    if (!(getTool() instanceof SelectTool) &&
	view instanceof LscDiagramView)
      view.getLayer(LscElementType.INSTANCE).detachTemplate(currentTemplate);

    getTool().press(e, viewToModel(e.getPoint()));
  }

  @Override
  public void mouseDragged (MouseEvent e) {
    getTool().drag(e, viewToModel(e.getPoint()));
  }
  
  @Override
  public void mouseReleased (MouseEvent e) {
    getTool().release(e, viewToModel(e.getPoint()));
  }

  @Override
  public void mouseClicked (MouseEvent e) {
	    getTool().click(e, viewToModel(e.getPoint()));
  }

  @Override
  public void mouseEntered (MouseEvent e) {
	getTool();
    
    viewToModel(e.getPoint());
  }

  /**
   * Re-draw associated view.
   */
  public final void refreshView() {
    if (currentTemplate != null)
      view.refresh();
  }

  // Clipboard operations.

  /**
   * Delete all selected objects.
   */
  @Override
  public final void deleteSelection() {
    CommandBuilder commandBuilder = new CommandBuilder();
    // Selection flags use the same indices as view.getElement. Requires a current template.
    for (int i = 0; i < view.getElementCount(); i++)
      if (selection.isSelected(i))
	commandBuilder.addElement((Element)view.getElement(i));

    // All commands are built first, then executed together on the template's document.
    Command cmds[] = commandBuilder.createCommands(currentTemplate);
    currentTemplate.getDocument().execute(cmds);
  }

  /**
   * Select all elements.
   */
  @Override
  public final void selectAll() {
    // Marks every view element as selected; nothing is removed.
    for (int i = 0; i < view.getElementCount(); i++)
	selection.setSelected(i, true);
  }

  /**
   * A selected set of elements (or null if none selected.)
   */
  @Override
  public final Transferable createTransferable() {
    TemplateTransferable elements = new TemplateTransferable(view.getZoom());
    boolean found = false;
    
    for (int i = 0; i < view.getElementCount(); i++)
	if (selection.isSelected(i)) {
	    elements.addElement((Element)view.getElement(i));
	    found = true;
	}
    // prepareCopy runs only when something was selected; an empty selection yields null.
    if (found) {
	elements.prepareCopy();
	return elements;
    }
    return null;
  }

  /**
   * The elements has been exported (transferred.)
   *
   * @param operation one of DndConstants.ACTION_MOVE,
   * DndConstants.ACTION_COPY.
   */
  @Override
  public final void exportDone (int operation) {
    // After a move the source elements go through deleteSelection; a copy leaves them in place.
    if (operation == DnDConstants.ACTION_MOVE)
	deleteSelection();
  }

  /** closestAnchor, for the update tool. */
  static InstanceLine lineForElement (EditorPanel editor, AnchoredElement element, Point2D point) {
    return editor.closestAnchor(element, point);
  }

  /**
   * Return the anchor of the element whose x coordinate is closest to
   * the given point.
   */
  private InstanceLine closestAnchor (AnchoredElement element, Point2D point) {
    double x = point.getX();
    ArrayList anchors = element.getAnchors();
    // The anchor list must not be empty, since index 0 is read before the size check.
    int best = Math.abs((int)x - ((InstanceLine)anchors.get(0)).getX());
    int index = 0;
    int size;

    if ((size = anchors.size()) == 1)
      return (InstanceLine)anchors.get(0);

    for (int i = 1; i < size; i++) {
      int distance;
      // Strict less-than keeps the earliest anchor on ties. Example: x = 105.7 truncates to 105;
      // anchors at 100 and 110 both give 5, so the first wins.
      if ((distance = Math.abs((int)x - ((InstanceLine)anchors.get(i)).getX())) < best) {
	best = distance;
	index = i;
      }
    }
    return (InstanceLine)anchors.get(index);
  }

}
