/*
 * Drives the LSC editor of one main window, started once on chart.xml, through tool actions and
 * synthetic mouse events at model coordinates. The chart and the window are shared by the tests,
 * so each test selects what it needs, and the tests that draw or change the chart undo it. drag
 * turns model points into view pixels through the view's transform, and a drag whose ends coincide
 * acts as a click that places the current tool's element. waitForEngine submits an empty job and
 * waits for it, so engine work queued earlier is done. content lists a chart in document order for
 * the assertions.
 */
package com.talvitec.gui.editor.lsc;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Job;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.lscsystem.LscProcess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import app.inspector.LscView;
import app.inspector.PropertyComboBox;
import app.inspector.ScenarioDisplayPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LSC jobs of the running program (behind the licence check, with the engine stand-in) on
 * chart.xml: two processes and the chart "Chart" with the lines Sender (x 0) and Receiver (x 152)
 * and the message go between them. Main.LSC is whatever the JVM started with; the jobs below do
 * not depend on it.
 */
class LscJobsTest {
  @TempDir
  static File dir;
  static SystemInspector inspector;
  static LscTemplate chart;

  @BeforeAll
  static void start() throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    // invokeAndWait returns only after startGui has run, so getMainFrame sees the new window.
    SwingUtilities.invokeAndWait(() -> Main.startGui(LscJobsTest.class.getResource("chart.xml")));
    inspector = (SystemInspector) Main.getMainFrame();
    edt(() -> {
      Document doc = SystemInspector.getDocument(inspector);
      // The chart is looked up by name and selected so the editor shows it for the tests.
      chart = (LscTemplate) doc.getTemplate("Chart");
      SystemInspector.getEditor(inspector).selectedElement.setSelected(chart);
    });
  }

  @AfterAll
  static void stop() throws Exception {
    // Queued engine work finishes before the window is disposed and the engine disconnected.
    waitForEngine();
    edt(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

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
    // An empty event-thread task runs after the Swing updates already queued by the engine.
    edt(() -> { });
  }

  private static <T> T find(Component c, Class<T> type) {
    // Depth-first, parent before children; the first match or null.
    if (type.isInstance(c))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null)
          return found;
      }
    return null;
  }

  /** Presses at one model point, drags to another and releases there, as the mouse does. */
  private static void drag(LscView view, double x1, double y1, double x2, double y2) throws Exception {
    // Press, drag and release all run in one event-thread task and go straight to the view.
    edt(() -> {
      Point p = point(view, x1, y1), q = point(view, x2, y2);
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, q.x, q.y, 1, false, MouseEvent.BUTTON1));
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, q.x, q.y, 1, false, MouseEvent.BUTTON1));
    });
  }

  private static Point point(LscView view, double x, double y) {
    Point2D p = view.getTransform().transform(new Point2D.Double(x, y), null);
    // The transformed point is rounded to whole pixels.
    return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
  }

  /** The chart's lines by x and its messages as source -> target x, in document order. */
  private static List<String> content(LscTemplate t) {
    List<String> list = new ArrayList<String>();
    // Messages show as source x -> target x, every other node as "line" and its x.
    for (Node n = t.getFirst(); n != null; n = n.getNext())
      list.add(n instanceof Message ? ((Message) n).getSource().getX() + "->" + ((Message) n).getTarget().getX()
          : "line " + n.getX());
    return list;
  }

  @Test
  void toolsDrawTwoInstanceLinesAndAMessageOnANewChartWhichUndoRemoves() throws Exception {
    Document doc = SystemInspector.getDocument(inspector);
    LscTemplate[] t = new LscTemplate[1];
    edt(() -> {
      SystemInspector.getEditor(inspector).selectedElement.setSelected(doc.getTemplate("Receiver"));
      // The new chart is named LscTemplate0.
      inspector.addLscTemplateAction.actionPerformed(null);
      t[0] = (LscTemplate) doc.getTemplate("LscTemplate0");
    });
    edt(() -> { }); // the editor shows the selected chart in a queued task
    LscView view = find(inspector, LscView.class);
    assertSame(t[0], view.getTemplate());

    edt(() -> inspector.instanceLineToolAction.actionPerformed(null));
    // The expected x values 152 and 304 are the nearest multiples of 8 to the 150 and 300 the tool
    // is given.
    drag(view, 150, 50, 150, 50);
    edt(() -> inspector.instanceLineToolAction.actionPerformed(null));
    drag(view, 300, 50, 300, 50);
    edt(() -> inspector.messageToolAction.actionPerformed(null));
    drag(view, 152, 120, 304, 120);
    // The new lines come before the chart's first line at x 0, and the message comes last.
    assertEquals(List.of("line 304", "line 152", "line 0", "152->304"), content(t[0]));
    assertEquals(4, view.getElementCount()); // three lines and the message (no label yet)

    // Undo takes the document from the inspector, which first commits the new chart's type and
    // mode fields: that must record nothing, or undo would only ever undo that.
    for (int i = 0; i < 3; i++)
      edt(() -> inspector.undoAction.actionPerformed(null));
    // Three undos remove the message and the two drawn lines, leaving the line the chart began
    // with.
    assertEquals(List.of("line 0"), content(t[0]));
    assertEquals(1, view.getElementCount());
    for (int i = 0; i < 3; i++)
      edt(() -> inspector.redoAction.actionPerformed(null));
    assertEquals(List.of("line 304", "line 152", "line 0", "152->304"), content(t[0]));
    // The fourth undo also removes the chart with its first line.
    for (int i = 0; i < 4; i++)
      edt(() -> inspector.undoAction.actionPerformed(null));
    assertNull(doc.getTemplate("LscTemplate0"));
  }

  @Test
  void aDoubleClickOnAConditionOpensItsDialogNotTheDialogOfTheLineBehindIt() throws Exception {
    edt(() -> SystemInspector.getEditor(inspector).selectedElement.setSelected(chart));
    edt(() -> { });
    LscView view = find(inspector, LscView.class);
    edt(() -> inspector.conditionToolAction.actionPerformed(null));
    // The condition is placed on Sender's line at x 0, so the double click below hits both.
    drag(view, 0, 140, 0, 140); // a condition centred on Sender's line
    edt(() -> inspector.selectToolAction.actionPerformed(null));
    // The modal dialog blocks its event, so the press is queued with invokeLater; its click count
    // is 2.
    SwingUtilities.invokeLater(() -> { // the dialog is modal
      Point p = point(view, 0, 140);
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 2, false, MouseEvent.BUTTON1));
    });
    Window[] dialog = new Window[1];
    // Up to 100 polls of 100 ms, each checked on the event thread for a showing EditorBase window.
    for (int i = 0; i < 100 && dialog[0] == null; i++) {
      Thread.sleep(100);
      edt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof EditorBase && w.isShowing())
            dialog[0] = w;
      });
    }
    edt(() -> dialog[0].dispose());
    // The dialog is closed and the condition undone before the type assertion, so a failed check
    // still leaves the shared chart as it was.
    edt(() -> inspector.undoAction.actionPerformed(null));
    assertInstanceOf(AnchoredElementEditor.class, dialog[0]);
  }

  @Test
  void theTypeChosenWhileTheChartsDeclarationsAreShownIsTheChartsType() throws Exception {
    Property declaration = chart.getLocalProperty("declaration");
    edt(() -> SystemInspector.getEditor(inspector).selectedElement.setSelected(declaration));
    edt(() -> {
      // With the declaration selected, the combo box shown edits the chart's type.
      PropertyComboBox type = find(inspector, PropertyComboBox.class);
      assertEquals("Universal", type.getItemAt(0));
      type.setSelectedItem("Existential");
    });
    // The type lands on the chart and is not stored on the declaration itself.
    assertEquals(List.of("Existential", false), List.of(chart.getPropertyValue("type"), declaration.isPropertyLocal("type")));
    edt(() -> inspector.undoAction.actionPerformed(null));
    // One undo restores the first item, Universal.
    assertEquals("Universal", chart.getPropertyValue("type"));
  }

  @Test
  void chartExportsToAPngThatReadsBackWithTheChartDrawn() throws Exception {
    File png = new File(dir, "chart.png");
    Main.exportToFile(chart, png.getPath());
    BufferedImage image = ImageIO.read(png);
    // Two lines 152 apart with their headers: wider than that, and with dark pixels on the lines.
    assertTrue(image.getWidth() > 152 && image.getHeight() > 210, image.getWidth() + "x" + image.getHeight());
    int dark = 0;
    for (int y = 0; y < image.getHeight(); y++)
      for (int x = 0; x < image.getWidth(); x++)
        if ((image.getRGB(x, y) >>> 24) > 128 && (image.getRGB(x, y) & 0xff) < 64)
          dark++;
    assertTrue(dark > 100, "dark pixels: " + dark);
  }

  @Test
  void engineHandsTheChartOnToTheSimulatorsScenarioView() throws Exception {
    // Showing the simulator tab makes the window queue the system's load.
    edt(() -> SystemInspector.getTabs(inspector).setSelectedComponent(inspector.getSimulator()));
    // The empty task lets the queued load reach the engine before waitForEngine waits for it.
    edt(() -> { }); // the tab queues the system's load
    waitForEngine();
    edt(() -> {
      LscProcess p = (LscProcess) SystemInspector.getLscProcess(inspector).getValue();
      assertEquals("Chart", p.getName());
      assertEquals("Chart", p.getTemplate().getPropertyValue("name"));
      // The scenario view is offered only with LSC support.
      assertEquals(Main.LSC, find(inspector.getSimulator(), ScenarioDisplayPanel.class) != null);
      // The first tab is shown again so later tests find the editor.
      SystemInspector.getTabs(inspector).setSelectedIndex(0);
    });
  }
}
