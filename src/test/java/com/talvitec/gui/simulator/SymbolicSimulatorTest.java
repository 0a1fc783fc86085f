/*
 * Starts the main window on loop.xml with the engine program under stubs/bin-Linux, shows the
 * symbolic simulator tab, and drives it through the shared static sim. The tests cover steps,
 * trace save and load, bad trace files, constraint views, list events, coverage, the process popup
 * and the bar graph. Most tests begin with reload, which uploads the editor's system again and
 * waits for a fresh one-row trace, so the trace does not depend on the order tests run in. waitFor
 * and settle are where the test thread synchronises: they poll on the event thread and then let
 * queued updates run before anything is asserted. Internal state is read through Simulator's
 * static accessors and, for highlighters and NameKeeper, by reflection.
 */
package com.talvitec.gui.simulator;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import app.inspector.CoverageTracker;
import app.inspector.NameKeeper;
import app.inspector.ProcessDisplayPanel;
import app.inspector.SelectionModel;
import app.inspector.TraceListModel;
import app.inspector.UsageBarGraph;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The symbolic simulator tab of the running program (behind the licence check) with the engine
 * stand-in. S: idle -[go!, n = n + 1]-> sent -> idle; R: wait -[go?]-> done -> wait.
 */
class SymbolicSimulatorTest {
  static SystemInspector inspector;
  static Simulator sim;

  @TempDir
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    SwingUtilities.invokeAndWait(() -> Main.startGui(SymbolicSimulatorTest.class.getResource("loop.xml")));
    SwingUtilities.invokeAndWait(() -> {
      inspector = (SystemInspector) Main.getMainFrame();
      SystemInspector.getTabs(inspector).setSelectedComponent(sim = inspector.getSimulator());
    });
    // Waits for the first trace row to be shown before any test runs.
    settle(1, 0);
  }

  @AfterAll
  static void stop() throws Exception {
    SwingUtilities.invokeAndWait(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits until the condition holds on the event thread, then lets the queued view updates run. */
  static void waitFor(BooleanSupplier condition) throws Exception {
    boolean[] holds = new boolean[1];
    for (int i = 0; i < 400 && !holds[0]; i++) {
      Thread.sleep(50);
      edt(() -> holds[0] = condition.getAsBoolean());
    }
    assertTrue(holds[0], "timed out");
    // Each empty invokeAndWait returns only after the events queued before it have run. The second
    // one also covers updates that the first round of events queued.
    edt(() -> { });
    edt(() -> { });
  }

  static TraceListModel trace() {
    return Simulator.getTrace(sim);
  }

  /** Waits until the trace has size rows, row is selected and the transitions of its state are listed. */
  static void settle(int size, int row) throws Exception {
    // A state row is its own state; a transition row shows the state in the row before it. For
    // example, settle(5, 1) waits for row 1 selected and the current state equal to row 0.
    int state = TraceListModel.isStateIndex(row) ? row : row - 1;
    waitFor(() -> trace().getSize() == size && Simulator.getLeadSelectionIndex(sim) == row
        && Simulator.getCurrentState(sim) == trace().getElementAt(state) && Simulator.getChoices(sim).getSize() > 0);
  }

  /** Upload to Engine: the editor's system is loaded again and the trace starts over. */
  static void reload() throws Exception {
    // The current system is remembered and compared by identity, so the wait ends only when a new
    // system object has arrived.
    Object old = Simulator.getSystemHolder(sim).getValue();
    edt(() -> inspector.loadFromEditorAction.actionPerformed(null));
    waitFor(() -> Simulator.getSystemHolder(sim).getValue() != old);
    settle(1, 0);
  }

  static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The simulator's button that runs the action. */
  static AbstractButton button(Container c, Action action) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action) {
        return (AbstractButton) child;
      }
      AbstractButton b = child instanceof Container ? button((Container) child, action) : null;
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  /** The component of the given type in the modal dialog that is showing. */
  static <T> T dialogWith(Class<T> type) throws Exception {
    List<T> found = new ArrayList<T>();
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        T c = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
        if (c != null) {
          found.add(c);
          return true;
        }
      }
      return false;
    });
    return found.get(0);
  }

  /** Clicks the button of the action, which opens a file dialog, and chooses the file. */
  static void chooseFile(Action action, File file) throws Exception {
    // invokeLater, since the click opens a modal chooser that would block invokeAndWait until it
    // closed.
    SwingUtilities.invokeLater(() -> button(sim, action).doClick());
    JFileChooser chooser = dialogWith(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** The text of the error dialog that is showing, which is then closed with OK. */
  static String error() throws Exception {
    JOptionPane pane = dialogWith(JOptionPane.class);
    String[] text = new String[1];
    edt(() -> {
      // The message is read from the JTextArea inside the pane; setting the value to OK closes the
      // dialog.
      text[0] = find(pane, JTextArea.class).getText();
      pane.setValue(JOptionPane.OK_OPTION);
    });
    return text[0];
  }

  /** The rows of the trace list as it shows them. */
  static List<String> rows() throws Exception {
    List<String> rows = new ArrayList<String>();
    edt(() -> {
      // Each row's text is taken from the list's renderer, which these tests expect to return a
      // JTextField, so rows read as the user sees them.
      JList list = Simulator.getTraceList(sim);
      for (int i = 0; i < list.getModel().getSize(); i++) {
        rows.add(((JTextField) list.getCellRenderer().getListCellRendererComponent(list,
            list.getModel().getElementAt(i), i, false, false)).getText());
      }
    });
    return rows;
  }

  static Object field(Object o, String name) throws Exception {
    // Looks only at fields declared by the object's own runtime class, not its superclasses.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** What process panel i highlights: the current location, then the fired edges as source->target. */
  static String highlights(int i) throws Exception {
    ProcessDisplayPanel panel = Simulator.getProcessDisplayPanels(sim)[i];
    Element location = (Element) field(field(panel, "locationHighlighter"), "highlighted");
    // A TreeSet sorts the edges, so the string does not depend on the highlighter's set order.
    Set<String> edges = new TreeSet<String>();
    for (Object e : (Set) field(field(panel, "edgeHighlighter"), "highlighted")) {
      edges.add(((Edge) e).getSource().getPropertyValue("name") + "->" + ((Edge) e).getTarget().getPropertyValue("name"));
    }
    return location.getPropertyValue("name") + " " + edges;
  }

  /** Takes the synchronisation with Take, then S.sent->idle with a double click. */
  static void twoSteps() throws Exception {
    edt(() -> {
      // Choice 0 is the synchronisation S.idle->sent with R.wait->done.
      Simulator.getChoiceList(sim).setSelectedIndex(0);
      button(sim, sim.stepAction).doClick();
    });
    settle(3, 2);
    edt(() -> {
      JList list = Simulator.getChoiceList(sim);
      int i = 0;
      // The choice is found by its edge description rather than a fixed index.
      while (!Simulator.getChoices(sim).getTransitionAt(i).getEdgeDescription().equals("S.sent->idle")) {
        i++;
      }
      Rectangle r = list.getCellBounds(i, i);
      // Press, release and a click with count 2 inside the row's bounds, at its top-left plus 2
      // pixels, act as a double click on that choice.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
    });
    // After both steps: five rows, with the last state, row 4, selected.
    settle(5, 4);
  }

  @Test
  void twoTransitionsExtendTheTraceAndMoveTheHighlights() throws Exception {
    reload();
    twoSteps();
    assertEquals(List.of("(idle, wait)", "S.idle->sent go!, R.wait->done go?", "(sent, done)", "S.sent->idle",
        "(idle, done)"), rows());
    // The last state preselects its only transition, R.done->wait.
    assertEquals("idle []", highlights(0));
    assertEquals("done [done->wait]", highlights(1));

    // An earlier step shows its source state and the transition the trace took there.
    edt(() -> Simulator.selectTraceIndex(sim, 1));
    // Row 1 is a transition row, so settle waits for its source state, row 0, to be current.
    settle(5, 1);
    assertEquals("idle [idle->sent]", highlights(0));
    assertEquals("wait [wait->done]", highlights(1));
  }

  @Test
  void aSavedTraceLoadsBackIntoTheTrace() throws Exception {
    reload();
    twoSteps();
    List<String> rows = rows();
    File file = new File(dir, "two.xtr");
    chooseFile(sim.saveTraceAction, file);
    // Lets events queued by the save run before the file is read.
    edt(() -> { });
    assertEquals(List.of("0,0 0 -", "0.0,1.0 1,1 1 -", "0.1 0,1 1 -", "."), Files.readAllLines(file.toPath()));

    reload();
    chooseFile(sim.loadTraceAction, file);
    // A loaded trace keeps all five rows and selects row 0.
    settle(5, 0);
    assertEquals(rows, rows());
  }

  @Test
  void aBadTraceFileIsReportedAndAMismatchStartsTheSimulationOver() throws Exception {
    reload();
    // Steps with the transition already selected in the choice list.
    edt(() -> sim.stepAction.actionPerformed(null));
    settle(3, 2);
    List<String> rows = rows();
    File bad = new File(dir, "bad.xtr");
    Files.write(bad.toPath(), List.of("0,0 0 -", "no step", "."));
    chooseFile(sim.loadTraceAction, bad);
    // The malformed second line is refused, and the trace shown before is left as it was.
    assertEquals("Not a valid trace file.", error());
    assertEquals(rows, rows());

    // Three processes do not fit the system: the display is built again, with one panel per process.
    File other = new File(dir, "other.xtr");
    Files.write(other.toPath(), List.of("0,0,0 0 -", "."));
    chooseFile(sim.loadTraceAction, other);
    assertEquals("The trace does not match the current system.", error());
    // After the mismatch the simulation starts over with a one-row trace.
    settle(1, 0);
    assertEquals(2, Simulator.getMainArea(sim).getComponentCount());
  }

  @Test
  void theReducedConstraintsKeepOneOfTwoThatImplyEachOther() throws Exception {
    reload();
    File file = new File(dir, "zone.xtr");
    Files.write(file.toPath(), List.of("0,0 0 -",
        "0.0,1.0 1,1 1 1:2:<=:0,2:1:<=:0,0:1:<=:-2,1:0:<=:5,2:0:<=:5,0:2:<=:-2", "."));
    chooseFile(sim.loadTraceAction, file);
    // The loaded trace has three rows and row 0 is selected; lastAction then moves to row 2.
    settle(3, 0);
    edt(() -> sim.lastAction.actionPerformed(null));
    settle(3, 2);
    // x == y and 2 <= x <= 5: the bounds of x follow from those of y.
    assertEquals(List.of("n = 1", "x - y <= 0", "y - x <= 0", "y <= 5", "y >= 2"), variables());
    edt(() -> sim.viewFullDBMAction.actionPerformed(null));
    // The full view adds the bounds on x that the reduced view left out.
    assertEquals(List.of("n = 1", "x - y <= 0", "y - x <= 0", "x >= 2", "x <= 5", "y <= 5", "y >= 2"), variables());
    // Toggles the full view off again, so the variables list is back in its reduced form.
    edt(() -> sim.viewFullDBMAction.actionPerformed(null));
  }

  @Test
  void theTraceTellsItsListenersTheRowsThatChanged() throws Exception {
    reload();
    List<String> events = new ArrayList<String>();
    ListDataListener listener = new ListDataListener() {
      public void intervalAdded(ListDataEvent e) { events.add("+" + e.getIndex0() + "-" + e.getIndex1()); }
      public void intervalRemoved(ListDataEvent e) { events.add("-" + e.getIndex0() + "-" + e.getIndex1()); }
      public void contentsChanged(ListDataEvent e) { }
    };
    // The listener records only added and removed intervals, as "+first-last" and "-first-last".
    edt(() -> trace().addListDataListener(listener));
    twoSteps();
    // The second step taken again from state 1 cuts rows 3 and 4 and adds them anew; then the
    // same three transitions replace the trace.
    edt(() -> trace().insertTransition(2, trace().transitionAt(3)));
    // Replaces the trace with the transitions at rows 0, 1 and 3, starting from state 0; the
    // events show the whole of rows 0 to 4 removed and added again.
    edt(() -> sim.applyTrace(new ArrayList(List.of(trace().transitionAt(0), trace().transitionAt(1), trace().transitionAt(3))), 0));
    settle(5, 4);
    // Removed, so the listener does not see the rows changed by later tests.
    edt(() -> trace().removeListDataListener(listener));
    // The first step adds rows 1 and 2, the second rows 3 and 4, the insert cuts and adds rows 3
    // and 4, and applyTrace replaces rows 0 to 4.
    assertEquals(List.of("+1-2", "+3-4", "-3-4", "+3-4", "-0-4", "+0-4"), events);
  }

  @Test
  void markVisitedGoesOffAgainInASimulatorWithoutASystem() throws Exception {
    edt(() -> {
      // A Simulator made without any system, to toggle visit marking on and then off again.
      Simulator empty = new Simulator(inspector, new SelectionModel());
      inspector.markVisited.setSelected(true);
      empty.markVisitedAction.actionPerformed(null);
      inspector.markVisited.setSelected(false);
      empty.markVisitedAction.actionPerformed(null);
    });
    // After marking is turned off, the inspector's Show Coverage control must be disabled.
    assertFalse(inspector.showCoverage.isEnabled());
  }

  @Test
  void theCoverageTrackerShowsItsReport() throws Exception {
    reload();
    edt(() -> {
      // A fresh tracker on the simulator's current system; after one recorded transition the test
      // expects a report frame to be showing.
      CoverageTracker tracker = new CoverageTracker();
      tracker.setSystem((TalvitecSystem) Simulator.getSystemHolder(sim).getValue());
      tracker.recordTransition(trace().transitionAt(0));
    });
    String[] report = new String[1];
    edt(() -> {
      for (Window w : Window.getWindows()) {
        // The report frame is found by its title prefix, read, and disposed, so it does not stay
        // open for later tests.
        if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().startsWith("Talvitec Model Coverage")) {
          report[0] = find(w, JTextArea.class).getText();
          w.dispose();
        }
      }
    });
    // loop.xml has four locations, two in S and two in R.
    assertTrue(report[0].startsWith("Locations: 2/4 = 50%\n"), report[0]);
    assertTrue(report[0].endsWith("Trace quality: 25% in 0 steps."), report[0]);
  }

  @Test
  void unregisterReleasesTheChartsName() throws Exception {
    MessageSequenceChart.unregister();
    Field names = NameKeeper.class.getDeclaredField("names");
    names.setAccessible(true);
    // After unregister, the static names map of NameKeeper has no "msc" entry.
    assertFalse(((Map) names.get(null)).containsKey("msc"));
    // Registers the name again, so the chart's name is held as before once the test ends.
    NameKeeper.keep(MessageSequenceChart.class, "msc");
  }

  @Test
  void theProcessPopupMenuZoomsOut() throws Exception {
    edt(() -> {
      ProcessDisplayPanel panel = Simulator.getProcessDisplayPanels(sim)[0];
      double zoom = panel.getZoom();
      // mousePressed is called directly with popupTrigger true at (10, 10), so the popup opens
      // synchronously inside this event-thread block.
      panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // The popup is hidden before its Zoom Out item is clicked; the zoom is compared in the same
      // block.
      menu.setVisible(false);
      for (Component item : menu.getComponents()) {
        if ("Zoom Out".equals(((JMenuItem) item).getText())) {
          ((JMenuItem) item).doClick();
        }
      }
      assertTrue(panel.getZoom() < zoom);
    });
  }

  @Test
  void theUsageGraphDrawsItsLabels() {
    // The graph with two label texts must paint more black pixels than the same empty graph with
    // null labels.
    assertTrue(ink(new UsageBarGraph("right", "left", new ArrayList(), 1, 1)) > ink(new UsageBarGraph(null, null, new ArrayList(), 1, 1)));
  }

  /** The black pixels that the graph paints at 80 by 40. */
  static int ink(UsageBarGraph graph) {
    // Fills an 80 by 40 RGB image with white and sizes the graph to match, so it paints over the
    // whole image. Only pixels exactly equal to black are counted; grey antialiasing is not.
    BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 80, 40);
    graph.setSize(80, 40);
    graph.paint(g);
    int black = 0;
    for (int x = 0; x < 80; x++) {
      for (int y = 0; y < 40; y++) {
        black += image.getRGB(x, y) == Color.black.getRGB() ? 1 : 0;
      }
    }
    return black;
  }

  /** The variables list: the simulator's list that is neither the transitions nor the trace. */
  static List<String> variables() throws Exception {
    List<String> values = new ArrayList<String>();
    edt(() -> {
      List<JList> lists = new ArrayList<JList>();
      // All JLists in the simulator are collected, and the choice and trace lists are removed. The
      // first remaining one is read, so the variables list must come first in component order
      // among the others.
      collect(sim, lists);
      lists.remove(Simulator.getChoiceList(sim));
      lists.remove(Simulator.getTraceList(sim));
      for (int i = 0; i < lists.get(0).getModel().getSize(); i++) {
        values.add((String) lists.get(0).getModel().getElementAt(i));
      }
    });
    return values;
  }

  static void collect(Container c, List<JList> lists) {
    for (Component child : c.getComponents()) {
      // A JList is collected without searching its children; other containers are searched
      // recursively.
      if (child instanceof JList) {
        lists.add((JList) child);
      } else if (child instanceof Container) {
        collect((Container) child, lists);
      }
    }
  }
}
