/*
 * Drives the editor tab of one main window through the window's actions and synthetic mouse events
 * aimed at model coordinates. The window is started once for the class on a copy of pair.xml in a
 * class-wide temp dir. Before each test the fixture is copied again and reopened with Sender
 * selected, so edits and saves of one test do not reach the next. Every read or write of Swing or
 * model state goes through onEdt or call on the event thread. waitForEngine relies on the engine
 * running jobs in order to wait for work the window queued. viewPoint maps model points to view
 * pixels through the view's transform for click, drag and popup.
 */
package com.talvitec.gui.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Job;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.inspector.DragDropHandler;
import app.inspector.EditorElementKind;
import app.inspector.ElementIndex;
import app.inspector.LscViewBase;
import app.inspector.ModelParseError;
import app.inspector.TemplateTransferable;
import app.inspector.TemplateTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor and file jobs of the main window (started behind the licence check), driven through
 * the window's actions and mouse events on the template view, with the engine stand-in.
 */
class EditorJobsTest {
  /**
   * Static so the one window and the fixture copy live in the same directory for the whole class.
   */
  @TempDir
  static File dir;
  /**
   * The copy that tests open, edit and save.
   */
  private static File model;
  private static SystemInspector inspector;
  /**
   * Kept for the class; tests reach the current template view through its active control.
   */
  private static PTEditorTrimmer editor;

  @BeforeAll
  static void start() throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    model = new File(dir, "pair.xml");
    // The copy must exist before startGui opens it.
    copyFixture();
    SwingUtilities.invokeAndWait(() -> Main.startGui(url(model)));
    inspector = (SystemInspector) Main.getMainFrame();
    editor = SystemInspector.getEditor(inspector);
    // The check queued by the first opening must finish before any test runs.
    waitForEngine();
  }

  @AfterAll
  static void stop() throws Exception {
    // Queued engine work finishes before the window is disposed and the engine disconnected.
    waitForEngine();
    SwingUtilities.invokeAndWait(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  /** Each test starts from the fixture, opened as File > Open does, with Sender shown. */
  @BeforeEach
  void open() throws Exception {
    // REPLACE_EXISTING overwrites whatever an earlier test saved, so each test starts from the
    // fixture.
    copyFixture();
    call(() -> {
      inspector.openSystem(url(model));
      // The document's first template is Sender; selecting it shows Sender in the editor, so the
      // click coordinates of every test refer to Sender.
      editor.selectedElement.setSelected(document().getFirst());
      return null;
    });
    waitForEngine();
  }

  /** The engine runs jobs in order: once this one ran, the check the opening queued is shown. */
  private static void waitForEngine() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    inspector.getEngine().submit(new Job() {
      public void run(Engine e) {
        done.countDown();
      }

      public void error(Throwable t) {
      }
    });
    assertTrue(done.await(60, TimeUnit.SECONDS));
    // An empty task on the event thread runs after events queued before it, so updates the engine
    // posted to Swing are handled before this returns.
    onEdt(() -> { });
  }

  private static void copyFixture() throws Exception {
    // Absolute path, since the fixture lies in the package com.talvitec.gui and this class does
    // not.
    try (InputStream in = EditorJobsTest.class.getResourceAsStream("/com/talvitec/gui/pair.xml")) {
      Files.copy(in, model.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * The checked URL exception becomes unchecked so url can be called inside lambdas.
   */
  private static URL url(File file) {
    try {
      return file.toURI().toURL();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Test
  void drawingAnEdgeWithANailUndoesAndRedoesThroughTheEditMenuActions() throws Exception {
    AbstractTemplate sender = call(() -> editor.getActiveControl().getTemplate());
    onEdt(() -> inspector.locationToolAction.actionPerformed(null));
    // With the location tool, a click on empty ground at (104, 152) creates a location.
    click(104, 152);
    onEdt(() -> inspector.transitionToolAction.actionPerformed(null));
    // From "sent" to the new location, bending at a nail on the way.
    click(120, 0);
    // A click on empty ground while drawing an edge adds a nail there before the edge reaches its
    // target.
    click(200, 104);
    click(104, 152);

    // The new edge is appended last in the template, while the new location went first.
    Edge edge = (Edge) sender.getLast();
    Location created = (Location) sender.getFirst();
    assertEquals("sent", edge.getSource().getPropertyValue("name"));
    assertSame(created, edge.getTarget());
    assertEquals(List.of(200, 104), List.of(edge.getFirst().getX(), edge.getFirst().getY()));
    // Exactly one nail: the first has no next.
    assertNull(edge.getFirst().getNext());

    // The first undo removes only the edge; the location it ended at remains.
    onEdt(() -> inspector.undoAction.actionPerformed(null));
    assertNull(edge.getParent());
    assertSame(sender, created.getParent());
    // Undo selects what the command changed: the template, since the edge is gone.
    assertSame(sender, call(() -> editor.selectedElement.getSelected()));

    onEdt(() -> inspector.redoAction.actionPerformed(null));
    assertSame(sender, edge.getParent());
    assertSame(created, edge.getTarget());

    // After the redo, two undos remove the edge again and then the location.
    onEdt(() -> inspector.undoAction.actionPerformed(null));
    onEdt(() -> inspector.undoAction.actionPerformed(null));
    assertNull(created.getParent());
    assertSame(sender, call(() -> editor.selectedElement.getSelected()));

    // A straight edge: from "sent" back to "idle", with no nail.
    click(120, 0);
    click(0, 0);
    Edge back = (Edge) sender.getLast();
    assertSame(sender.getFirst(), back.getTarget());
    assertNull(back.getFirst());
  }

  @Test
  void aDraggedLocationFollowsThePointerAndEmptyGroundSelectsNothing() throws Exception {
    Location sent = call(() -> (Location) document().getFirst().getFirst().getNext());
    onEdt(() -> inspector.selectToolAction.actionPerformed(null));
    // The labels of the file have no position: they lie at (0, 0), and one of them is dragged.
    drag(20, 5, 20, 45);
    Edge edge = (Edge) sent.getTemplate().getLast();
    List<Integer> ys = List.of(sent.getTemplate().getFirst().getProperty("name").getY(),
        sent.getProperty("name").getY(), edge.getProperty("synchronisation").getY());
    // Of the three labels at the origin, exactly one is hit by the press and moved.
    assertEquals(1, ys.stream().filter(y -> y == 40).count());
    // The pointer moves in screen steps; the view must not shift under it while the drag grows
    // the drawing.
    Point p = call(() -> viewPoint(120, 0));
    onEdt(() -> mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1));
    // Five drag steps of 16 by 8 pixels on screen, each dispatched in its own event-thread task.
    for (int i = 1; i <= 5; i++) {
      Point q = new Point(p.x + 16 * i, p.y + 8 * i);
      onEdt(() -> mouse(MouseEvent.MOUSE_DRAGGED, q, InputEvent.BUTTON1_DOWN_MASK, 0));
    }
    // viewPoint is computed at release time, after the drag may have grown the view, so the
    // release lands on model (200, 40).
    onEdt(() -> mouse(MouseEvent.MOUSE_RELEASED, viewPoint(200, 40), 0, MouseEvent.BUTTON1));
    assertEquals(List.of(200, 40), List.of(sent.getX(), sent.getY()));

    // A click on empty ground with the select tool clears the selection, so no element of the view
    // stays selected.
    click(64, 96);
    LscViewBase view = (LscViewBase) view();
    assertEquals(0, (int) call(() -> {
      int selected = 0;
      for (int i = 0; i < view.getElementCount(); i++) {
        selected += view.isSelected(i) ? 1 : 0;
      }
      return selected;
    }));
  }

  @Test
  void draggedLocationsTakeTheNailsAndLabelsOfTheEdgeBetweenThem() throws Exception {
    Edge edge = call(() -> (Edge) document().getFirst().getLast());
    onEdt(() -> inspector.nailToolAction.actionPerformed(null));
    // idle lies at (0, 0) and sent at (120, 0), so (64, 0) is on the edge between them.
    click(64, 0); // a nail on the edge from idle to sent
    onEdt(() -> inspector.selectToolAction.actionPerformed(null));
    // idle, then sent with shift: the edge between them is selected too.
    click(0, 0);
    Point p = call(() -> viewPoint(120, 0));
    onEdt(() -> mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1));
    onEdt(() -> mouse(MouseEvent.MOUSE_RELEASED, p, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1));
    // Dragging sent from y 0 to y -64 moves all selected items by -64, including the edge's nail
    // and label.
    drag(120, 0, 120, -64);
    assertEquals(List.of(-64, -64, -64, -64), List.of(edge.getSource().getY(), edge.getTarget().getY(),
        edge.getFirst().getY(), edge.getProperty("synchronisation").getY()));
  }

  @Test
  void selectAllThenADragMovesEverythingByWhatThePointerMoved() throws Exception {
    Location sent = call(() -> (Location) document().getFirst().getFirst().getNext());
    onEdt(() -> inspector.selectToolAction.actionPerformed(null));
    onEdt(() -> ((DragDropHandler) editor.getActiveControl()).selectAll()); // what Select All calls
    // Up to the top of the view, on the grid: the drawing leaves the area shown and the view grows
    // and scrolls while the pointer rests there, at the same point on screen (in the viewport).
    Point p = call(() -> viewPoint(120, 0));
    // Worked example: p.y 100 gives (99 / 8) * 8 = 96, a multiple of 8 below p.y, so the pointer
    // ends 4 pixels below the view's top.
    int up = (p.y - 1) / 8 * 8;
    Component port = view().getParent();
    // q is kept in viewport coordinates, which do not change when the view scrolls under a resting
    // pointer.
    Point q = call(() -> SwingUtilities.convertPoint(view(), p.x, p.y - up, port));
    onEdt(() -> mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1));
    for (int i = 0; i < 3; i++) {
      // Each step converts q back into view coordinates at dispatch time, since the view's origin
      // moves as it grows and scrolls.
      onEdt(() -> mouse(MouseEvent.MOUSE_DRAGGED, SwingUtilities.convertPoint(port, q, view()), InputEvent.BUTTON1_DOWN_MASK, 0));
    }
    onEdt(() -> mouse(MouseEvent.MOUSE_RELEASED, SwingUtilities.convertPoint(port, q, view()), 0, MouseEvent.BUTTON1));
    // The assertion expects sent and idle to move by the same number, -up, as the pointer moved in
    // pixels.
    assertEquals(List.of(-up, -up), List.of(sent.getY(), sent.getTemplate().getFirst().getY()));
    // On screen the dragged location is still under the pointer.
    assertEquals(q, call(() -> SwingUtilities.convertPoint(view(), viewPoint(120, -up), port)));
  }

  @Test
  void aTemplateAddedBeforeSavingIsInTheReopenedFileAndNothingIsLeftUnsaved() throws Exception {
    onEdt(() -> inspector.addTemplateAction.actionPerformed(null));
    // The new template is placed after the selected Sender, ahead of Receiver.
    assertEquals(List.of("Sender", "Template0", "Receiver"), treeTemplates());
    // The window's saved file version differs from the document's version, so the change is
    // unsaved.
    assertFalse(call(() -> SystemInspector.getFileVersion(inspector) == document().getVersion()));

    onEdt(() -> inspector.saveSystemAction.actionPerformed(null));
    // An empty event-thread task lets tasks the save queued run first.
    onEdt(() -> { });
    // confirmDiscardChanges returns true without asking once nothing is unsaved.
    assertTrue(call(() -> SystemInspector.confirmDiscardChanges(inspector)), "saved: no question asked");

    call(() -> {
      inspector.openSystem(url(model));
      return null;
    });
    waitForEngine();
    assertEquals(List.of("Sender", "Template0", "Receiver"), treeTemplates());
    // The title after reopening is the model's path followed by " - TALVITEC".
    assertEquals(model.getPath() + " - TALVITEC", inspector.getTitle());
  }

  @Test
  void checkSyntaxListsTheStandInsProblemMarksTheLabelAndGoesToItsTemplate() throws Exception {
    // document().getLast() is Receiver; its last node is the edge given the guard with the unknown
    // name y.
    Edge edge = call(() -> (Edge) document().getLast().getLast());
    onEdt(() -> document().execute(new SetPropertyCommand(edge, "guard", "y > 1")));

    onEdt(() -> inspector.checkSyntaxAction.actionPerformed(null));
    // The syntax check runs as an engine job; once waitForEngine returns its result is in the
    // problem table.
    waitForEngine();
    assertEquals(1, call(() -> editor.problemTable.getRowCount()));
    assertEquals("unknown name 'y'", call(() -> ((JLabel) editor.problemTable.prepareRenderer(
        editor.problemTable.getCellRenderer(0, 1), 0, 1)).getText()));
    // The label is marked from its first to its last column: "y" is characters 0 to 1.
    ModelParseError mark = call(() -> (ModelParseError) ((List<?>) edge.getProperty("guard").getPropertyValue("errors")).get(0));
    assertEquals(List.of(0, 1, "unknown name 'y'"), List.of(mark.getStart(), mark.getEnd(), mark.getDetail()));

    // Selecting the row selects the template holding the marked label, both in the editor and in
    // the tree.
    onEdt(() -> editor.problemTable.setRowSelectionInterval(0, 0));
    assertSame(edge.getParent(), call(() -> editor.selectedElement.getSelected()));
    assertSame(edge.getParent(), call(() -> find(inspector, TemplateTree.class).getLastSelectedPathComponent()));
  }

  @Test
  void thePopupSetsFlagsAndColoursAndTheLabelDialogPlacesNewLabels() throws Exception {
    Location sent = call(() -> (Location) document().getFirst().getFirst().getNext());
    popup(120, 0, "Urgent");
    // The assertion shows Committed clears the Urgent flag set just before.
    popup(120, 0, "Committed");
    assertEquals(List.of(true, false), List.of(sent.hasFlag("committed"), sent.hasFlag("urgent")));
    popup(120, 0, "Red");
    assertEquals(Color.red, sent.getColor());
    // Default removes the location's own colour rather than setting one.
    popup(120, 0, "Default");
    assertFalse(sent.isPropertyLocal("color"));

    // A double click opens the labels of the location, a modal dialog.
    Point p = call(() -> viewPoint(120, 0));
    // invokeLater, since the double click opens a modal dialog that would block invokeAndWait; the
    // pressed event has a click count of 2.
    SwingUtilities.invokeLater(() -> view().dispatchEvent(new MouseEvent(view(), MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 2, false, MouseEvent.BUTTON1)));
    JDialog dialog = null;
    // Up to 100 polls of 100 ms, each looking for a showing LabelEditor on the event thread.
    for (int i = 0; i < 100 && (dialog = call(EditorJobsTest::shownLabelEditor)) == null; i++) {
      Thread.sleep(100);
    }
    JDialog labels = dialog;
    onEdt(() -> {
      // The first text field holds the name and the second the invariant; postActionEvent commits
      // the typed value as Enter would.
      List<JTextField> fields = all(labels, JTextField.class);
      assertEquals("sent", fields.get(0).getText());
      fields.get(1).setText("x <= 5");
      fields.get(1).postActionEvent();
    });
    Property invariant = sent.getProperty("invariant");
    // sent lies at (120, 0), so the new invariant label is placed 10 to the right and 25 below it,
    // at (130, 25).
    assertEquals(List.of("x <= 5", 130, 25), List.of(invariant.getValue(), invariant.getX(), invariant.getY()));
    onEdt(() -> inspector.undoAction.actionPerformed(null));
    // Undo removes the invariant from the location again.
    assertFalse(sent.isPropertyLocal("invariant"));
  }

  @Test
  void undoingADeclarationEditKeepsTheDeclarationOpen() throws Exception {
    Property declaration = call(() -> document().getProperty("declaration"));
    onEdt(() -> {
      editor.selectedElement.setSelected(declaration);
      // Setting the text is one edit; the undo restores the earlier declaration text, which the
      // assertion expects to be "chan go;".
      editor.textEditor.setText("chan go;\nint x;");
      inspector.undoAction.actionPerformed(null);
    });
    assertEquals("chan go;", declaration.getValue());
    // After the undo the declaration is still the selected element, so its text stays in the
    // editor.
    assertSame(declaration, call(() -> editor.selectedElement.getSelected()));
  }

  @Test
  void aClickedProbabilityLabelLightsItsEdgeAndAnErrorMarkAtColumnZeroPaints() throws Exception {
    Edge edge = call(() -> (Edge) document().getFirst().getLast());
    onEdt(() -> {
      document().execute(new SetPropertyCommand(edge, "probability", "3"));
      document().execute(new SetPropertyCommand(edge.getProperty("probability"), "x", 50));
      document().execute(new SetPropertyCommand(edge.getProperty("probability"), "y", 40));
      inspector.selectToolAction.actionPerformed(null);
    });
    // The probability label sits at (50, 40), so (53, 46) lies on it.
    click(53, 46);
    LscViewBase view = (LscViewBase) view();
    assertTrue(call(() -> {
      ElementIndex index = view.getElementIndex(edge.getTemplate());
      return index.isHighlighted(index.indexOf(edge, EditorElementKind.TRANSITION));
    }));

    // An error mark whose start and end are both 0 is set on the synchronisation label.
    onEdt(() -> edge.getProperty("synchronisation").setProperty("errors",
        new ArrayList<ModelParseError>(List.of(new ModelParseError(0, 0, "syntax error")))));
    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    // No assertion follows: the test passes when the view paints the zero-width mark without
    // throwing.
    onEdt(() -> view.paint(image.getGraphics()));
  }

  @Test
  void aWholeTemplatePreparedForACopyKeepsItsContent() throws Exception {
    AbstractTemplate sender = call(() -> (AbstractTemplate) document().getFirst());
    TemplateTransferable whole = new TemplateTransferable(sender);
    // prepareCopy comes before getTransferData, which then returns the template with its name,
    // both locations and its edge in order.
    whole.prepareCopy();
    AbstractTemplate copy = (AbstractTemplate) whole.getTransferData(TemplateTransferable.exportFlavors.templateFlavor);
    List<Object> content = new ArrayList<Object>(List.of(copy.getPropertyValue("name")));
    for (Node node = copy.getFirst(); node != null; node = node.getNext()) {
      content.add(node instanceof Edge ? "edge" : node.getPropertyValue("name"));
    }
    assertEquals(List.of("Sender", "idle", "sent", "edge"), content);
  }

  @Test
  void anUnnamedLocationOrInstanceLineGetsTheAnonymousTooltip() throws Exception {
    ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
    // A location and an instance line built with null get the bundle's anonymous text in bold
    // HTML; both tooltips are built on the event thread.
    assertEquals(List.of("<html><b>" + bundle.getString("ptec_anonymousLocation") + "</b></html>",
        "<html><b>" + bundle.getString("ptec_anonymousInstance") + "</b></html>"), call(() -> List.of(
        String.valueOf(editor.getActiveControl().toolTipGen.buildTooltip(new Location(null), null)),
        String.valueOf(editor.getActiveControl().toolTipGen.buildTooltip(new InstanceLine(null), null)))));
  }

  private static Document document() {
    // Taken fresh each time, since each test reopens the model and the window may then hold a new
    // document.
    return SystemInspector.getDocument(inspector);
  }

  private static List<String> treeTemplates() throws Exception {
    return call(() -> {
      List<String> names = new ArrayList<String>();
      TemplateTree tree = find(inspector, TemplateTree.class);
      Object root = tree.getModel().getRoot();
      for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
        Object child = tree.getModel().getChild(root, i);
        // Only AbstractTemplate children of the root are listed, in tree order.
        if (child instanceof AbstractTemplate) {
          names.add((String) ((Element) child).getPropertyValue("name"));
        }
      }
      return names;
    });
  }

  private static JComponent view() {
    // The active control's first component is a scroll pane; the drawing is its viewport's view.
    return (JComponent) ((JScrollPane) editor.getActiveControl().getComponent(0)).getViewport().getView();
  }

  private static Point viewPoint(double x, double y) {
    Point2D p = ((LscViewBase) view()).getTransform().transform(new Point2D.Double(x, y), null);
    // The transformed point is rounded to whole pixels for the mouse event.
    return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
  }

  private static void mouse(int id, Point p, int modifiers, int button) {
    // Dispatched straight to the view on the calling thread, with time 0, click count 1 and no
    // popup trigger.
    view().dispatchEvent(new MouseEvent(view(), id, 0, modifiers, p.x, p.y, 1, false, button));
  }

  /** A click of the left button at a model point, as the tools receive it. */
  private static void click(double x, double y) throws Exception {
    // Press, release and click come in one event-thread task, at the pixel of the model point.
    onEdt(() -> {
      Point p = viewPoint(x, y);
      mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
      mouse(MouseEvent.MOUSE_RELEASED, p, 0, MouseEvent.BUTTON1);
      mouse(MouseEvent.MOUSE_CLICKED, p, 0, MouseEvent.BUTTON1);
    });
  }

  private static void drag(double x0, double y0, double x1, double y1) throws Exception {
    // One drag event goes straight to the end point.
    onEdt(() -> {
      mouse(MouseEvent.MOUSE_PRESSED, viewPoint(x0, y0), InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
      mouse(MouseEvent.MOUSE_DRAGGED, viewPoint(x1, y1), InputEvent.BUTTON1_DOWN_MASK, 0);
      mouse(MouseEvent.MOUSE_RELEASED, viewPoint(x1, y1), 0, MouseEvent.BUTTON1);
    });
  }

  /** Right-clicks at a model point with the select tool and chooses an item of the popup. */
  private static void popup(double x, double y, String item) throws Exception {
    onEdt(() -> inspector.selectToolAction.actionPerformed(null));
    onEdt(() -> {
      Point p = viewPoint(x, y);
      // The right button press and release open the popup at the point.
      mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
      mouse(MouseEvent.MOUSE_RELEASED, p, 0, MouseEvent.BUTTON3);
    });
    onEdt(() -> {
      JPopupMenu menu = null;
      // The last showing popup menu found across all windows is used.
      for (Window w : Window.getWindows()) {
        for (JPopupMenu m : all(w, JPopupMenu.class)) {
          if (m.isShowing()) {
            menu = m;
          }
        }
      }
      // Each item whose text equals the given one is clicked; the menu is then hidden so it does
      // not stay open for the next call.
      for (JMenuItem m : all(menu, JMenuItem.class)) {
        if (item.equals(m.getText())) {
          m.doClick();
        }
      }
      menu.setVisible(false);
    });
  }

  private static JDialog shownLabelEditor() {
    for (Window w : Window.getWindows()) {
      if (w instanceof LabelEditor && w.isShowing()) {
        return (JDialog) w;
      }
    }
    return null;
  }

  /**
   * Depth-first, parent first; a JMenu's items are read through getMenuComponents, because they
   * live in its popup menu and not among its own components.
   */
  private static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
        : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (Component child : children) {
      found.addAll(all(child, type));
    }
    return found;
  }

  /**
   * The first match of all, or null when there is none.
   */
  private static <T> T find(Component c, Class<T> type) {
    List<T> found = all(c, type);
    return found.isEmpty() ? null : found.get(0);
  }

  private static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * The list carries the value out of the lambda; a checked exception is wrapped so it can leave
   * the Runnable and reach the test through invokeAndWait.
   */
  private static <T> T call(Callable<T> c) throws Exception {
    List<T> result = new ArrayList<T>();
    onEdt(() -> {
      try {
        result.add(c.call());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return result.get(0);
  }
}
