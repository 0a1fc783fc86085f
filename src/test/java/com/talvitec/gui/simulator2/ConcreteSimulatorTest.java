package com.talvitec.gui.simulator2;

import static org.junit.jupiter.api.Assertions.*;

import app.inspector.ElementDetailPanel;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The concrete simulator tab of the running program (behind the licence check) with the engine
 * stand-in. P: A (x<=5) -[x>=2, x=0]-> B (x<=3) -[x>=1]-> A; Q: C (y<=4) -[y>=3]-> D.
 */
class ConcreteSimulatorTest {
  static SystemInspector inspector;
  static Simulator2 sim;

  @BeforeAll
  static void start() throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    URL url = ConcreteSimulatorTest.class.getResource("clocks.xml");
    SwingUtilities.invokeAndWait(() -> Main.startGui(url));
    SwingUtilities.invokeAndWait(() -> {
      inspector = (SystemInspector) Main.getMainFrame();
      sim = SystemInspector.getSimulatorConcrete(inspector);
      SystemInspector.getTabs(inspector).setSelectedComponent(sim);
    });
    // The initial state comes from the engine, with its two transitions.
    waitFor(() -> sim.traceModel.getSize() == 1 && sim.choiceViewModel.transitions.length == 2);
  }

  @AfterAll
  static void stop() throws Exception {
    SwingUtilities.invokeAndWait(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  /** Waits until the condition holds on the event thread, then lets the queued view updates run. */
  static void waitFor(BooleanSupplier condition) throws Exception {
    boolean[] holds = new boolean[1];
    for (int i = 0; i < 400 && !holds[0]; i++) {
      Thread.sleep(50);
      // 400 polls 50 ms apart give about 20 seconds.
      SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
    }
    assertTrue(holds[0], "timed out");
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Selects trace row n as the trace list does and waits for its transitions. */
  static void select(int n) throws Exception {
    edt(() -> sim.selectTraceIndex(n));
    waitFor(() -> sim.choiceViewModel.transitions.length > 0);
  }

  /** Presses the mouse on the timeline row of transition i, at its left or right edge. */
  static void choose(int i, boolean right) throws Exception {
    edt(() -> {
      sim.choiceView.paintImmediately(sim.choiceView.getVisibleRect());
      // y scans down from 0 to the first pixel row of transition i, so the press lands on that
      // row's top line.
      int y = 0;
      while (sim.choiceView.transitionAt(y) != i) {
        y++;
      }
      // x 0 or the last column: a press left of the window takes its start, one right of it its
      // end.
      int x = right ? sim.choiceView.getWidth() - 1 : 0;
      sim.choiceView.dispatchEvent(new MouseEvent(sim.choiceView, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false,
          MouseEvent.BUTTON1));
    });
  }

  static void setDelay(String d) throws Exception {
    edt(() -> sim.delaySpinner.setValue(new BigDecimal(d)));
  }

  /**
   * Clicks Fire and waits until the trace has size rows and the new state's transitions, also after
   * the reload that firing from an earlier state brings.
   */
  static void fire(int size) throws Exception {
    edt(() -> sim.fireTransitionButton.doClick());
    waitFor(() -> sim.traceModel.getSize() == size && sim.choiceViewModel.transitions.length > 0
        && sim.currentState != null);
  }

  static String label(int row) {
    return ((ConcreteTransitionRecord) sim.traceModel.getElementAt(row)).getEdgeDescription();
  }

  static String time(int row) {
    return plain(((ConcreteState) sim.traceModel.getElementAt(row)).getTime());
  }

  static String plain(BigDecimal d) {
    // stripTrailingZeros gives "2.5" for 2.50; toPlainString then gives "100" where the stripped
    // value would print as "1E+2".
    return d.stripTrailingZeros().toPlainString();
  }

  /** The bars of a row of the Gantt chart shown, as location@from-to. */
  static String bars(int r) {
    GanttRow row = sim.ganttViewModel.getCurrentChart().getRow(r);
    StringBuilder b = new StringBuilder(row.label + ":");
    for (int i = 0; i < row.noOfBars(); i++) {
      GanttBar bar = row.getFromNum(i);
      b.append(' ').append(bar.value).append('@').append(plain(bar.fromTime.getValue())).append('-')
          .append(plain(bar.toTime.getValue()));
    }
    return b.toString();
  }

  /** Whether the visible part of the Gantt chart shows its red time line, drawn half opaque. */
  static boolean timeLineShown() {
    Rectangle r = sim.ganttView.getVisibleRect();
    BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // Moves the visible rectangle's corner to the image's 0,0.
    g.translate(-r.x, -r.y);
    g.setClip(r);
    sim.ganttView.paint(g);
    for (int x = 0; x < r.width; x++) {
      for (int y = 0; y < r.height; y++) {
        Color c = new Color(image.getRGB(x, y));
        // Red at half opacity over white gives about (255, 128, 128); 8 levels of slack allow for
        // rounding.
        if (c.getRed() == 255 && Math.abs(c.getGreen() - 128) < 8 && c.getBlue() == c.getGreen()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Runs r with a repaint manager that records the repaints asked of c, and sets offEdt[0] when one
   * comes from another thread than the event thread.
   */
  static List<Rectangle> repaints(JComponent c, boolean[] offEdt, Executable r) throws Throwable {
    List<Rectangle> asked = new ArrayList<Rectangle>();
    RepaintManager old = RepaintManager.currentManager(c);
    // The manager is shared by all components, so it is put back in finally; every request still
    // goes on to the default handling.
    RepaintManager.setCurrentManager(new RepaintManager() {
      @Override
      public synchronized void addDirtyRegion(JComponent comp, int x, int y, int w, int h) {
        if (comp == c) {
          asked.add(new Rectangle(x, y, w, h));
          // OR-ed, so a single request off the event thread stays recorded.
          offEdt[0] |= !SwingUtilities.isEventDispatchThread();
        }
        super.addDirtyRegion(comp, x, y, w, h);
      }
    });
    try {
      r.execute();
    } finally {
      RepaintManager.setCurrentManager(old);
    }
    return asked;
  }

  /** From the initial state: P.A->B after 2.5 (spinner), then P.B->A after 1.2 (spinner arrows). */
  static void twoSteps() throws Exception {
    select(0);
    choose(0, false);
    // P.A->B's guard x >= 2 puts the window's start at 2.
    assertEquals("2", plain(sim.getDelay()), "a press left of the window takes its start");
    setDelay("2.5");
    fire(3);
    choose(0, false);
    edt(() -> {
      // From the window's start at 1 (x was reset to 0), two steps up reach 1.2, as the times 2.5
      // and 3.7 show.
      sim.delaySpinner.setValue(sim.delaySpinner.getNextValue());
      sim.delaySpinner.setValue(sim.delaySpinner.getNextValue());
    });
    // Changing the delay inside the window keeps the chosen transition.
    assertEquals(0, sim.choiceViewModel.selectedIndex);
    fire(5);
  }

  @Test
  void twoStepsWithDelaysExtendTheTraceWithTimesAndTheGanttBars() throws Exception {
    twoSteps();
    List<String> variables = new ArrayList<String>();
    edt(() -> {
      JList list = sim.variables;
      for (int i = 0; i < list.getModel().getSize(); i++) {
        variables.add((String) list.getModel().getElementAt(i));
      }
    });
    assertEquals(List.of("P.A->B", "P.B->A"), List.of(label(1), label(3)));
    assertEquals(List.of("0", "2.5", "3.7"), List.of(time(0), time(2), time(4)));
    // x was reset at 2.5 and has run 1.2 since; y was never reset.
    assertEquals(List.of("n = 1", "x = 1.2", "y = 3.7"), variables);
    assertEquals("P: 0@0-2.5 1@2.5-3.7", bars(0));
    assertEquals("Q: 0@0-3.7", bars(1));
  }

  @Test
  void aDelayOutsideTheInvariantIsRefused() throws Exception {
    select(0);
    int size = sim.traceModel.getSize();
    choose(1, false);
    assertEquals("Q.C->D", sim.choiceViewModel.transitions[1].getLabel());
    // Q.C->D's guard y >= 3 puts the start at 3.
    assertEquals("3", plain(sim.getDelay()));
    // y <= 4 holds up to a delay of 4: 4.5 drops the chosen transition, and Fire is disabled.
    setDelay("4.5");
    // The condition always holds: this sleeps once and lets the queued updates run.
    waitFor(() -> true);
    assertEquals(-1, sim.choiceViewModel.selectedIndex);
    assertFalse(sim.fireTransitionAction.isEnabled());
    // A press right of the window takes its end, the invariant's limit.
    choose(1, true);
    waitFor(() -> true);
    assertEquals("4", plain(sim.getDelay()));
    assertTrue(sim.fireTransitionAction.isEnabled());
    assertEquals(size, sim.traceModel.getSize());
  }

  @Test
  void steppingBackRestoresTheStepAndFiringThereKeepsTheEarlierBars() throws Exception {
    twoSteps();
    // The transition row shows its transition at its own delay, ready to fire again, and the
    // chart of its source state.
    edt(() -> sim.prevAction.actionPerformed(null));
    waitFor(() -> sim.choiceViewModel.selectedIndex >= 0);
    assertEquals("1.2", plain(sim.getDelay()));
    assertEquals("P.B->A", sim.choiceViewModel.transitions[sim.choiceViewModel.selectedIndex].getLabel());
    assertTrue(sim.fireTransitionAction.isEnabled());
    // Only the bar up to the source state's time, 2.5.
    assertEquals("P: 0@0-2.5", bars(0));

    // Back to the start and forward again, then Q.C->D from the second state.
    select(0);
    select(2);
    choose(1, false);
    // At time 2.5, y is 2.5, so y >= 3 needs 0.5 more.
    assertEquals("0.5", plain(sim.getDelay()));
    fire(5);
    assertEquals("Q.C->D", label(3));
    // 2.5 + 0.5.
    assertEquals("3", time(4));
    assertEquals("P: 0@0-2.5 1@2.5-3", bars(0));
    assertEquals("Q: 0@0-3", bars(1));

    // The time spinner seeks the state that covers the time, also past the last one.
    edt(() -> sim.currentTimeSpinner.setValue(new BigDecimal("3.5")));
    // 3.5 lies past the last state at 3: the last row is selected, with delay 0.5.
    assertEquals(4, sim.getSelectedTraceIndex());
    assertEquals("0.5", plain(sim.getDelay()));
    edt(() -> sim.currentTimeSpinner.setValue(new BigDecimal("1")));
    // Time 1 falls in the first state: row 0, delay 1.
    assertEquals(0, sim.getSelectedTraceIndex());
    assertEquals("1", plain(sim.getDelay()));
  }

  @Test
  void theGanttTimeLineIsShownAtADelayPastTheBarsAndAfterReset() throws Exception {
    select(0);
    // 100 lies past every bar.
    setDelay("100");
    waitFor(() -> true);
    edt(() -> assertTrue(timeLineShown(), "time 100"));
    edt(() -> sim.resetDelayAction.actionPerformed(null));
    waitFor(() -> true);
    edt(() -> assertTrue(timeLineShown(), "time 0 after Reset"));
  }

  @Test
  void firingShowsTheNewStatesGanttChartChangedOnTheEventThread() throws Throwable {
    List<String> shown = new ArrayList<String>();
    ListDataListener added = new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        shown.add(bars(0));
      }

      public void intervalRemoved(ListDataEvent e) {
      }

      public void contentsChanged(ListDataEvent e) {
      }
    };
    edt(() -> sim.traceModel.addListDataListener(added));
    boolean[] offEdt = new boolean[1];
    try {
      // twoSteps runs on the test thread, so each repaint request's thread can be checked.
      repaints(sim.ganttView, offEdt, () -> twoSteps());
    } finally {
      edt(() -> sim.traceModel.removeListDataListener(added));
    }
    // The chart shown as each new state enters the trace.
    assertEquals(List.of("P: 0@0-2.5", "P: 0@0-2.5 1@2.5-3.7"), shown);
    assertFalse(offEdt[0], "the Gantt view changed off the event thread");
  }

  @Test
  void hoveringAndLeavingATransitionRepaintItsOwnRow() throws Throwable {
    select(0);
    List<Rectangle> asked = repaints(sim.choiceView, new boolean[1], () -> edt(() -> {
      // Left half of the timeline: time 0 to about 2.7, across the start of P.A->B (2 to 4).
      for (int x = 0; x < sim.choiceView.getWidth() / 2; x++) {
        sim.choiceView.dispatchEvent(new MouseEvent(sim.choiceView, MouseEvent.MOUSE_MOVED, 0, 0, x, 20, 0, false));
      }
      // The exit lies far below the rows.
      sim.choiceView.dispatchEvent(new MouseEvent(sim.choiceView, MouseEvent.MOUSE_EXITED, 0, 0, 0, 200, 0, false));
    }));
    List<Integer> rows = new ArrayList<Integer>();
    for (Rectangle r : asked) {
      // Only requests wider than one pixel count; their y tells the row.
      if (r.width > 1) {
        rows.add(r.y);
      }
    }
    // Lit, then unlit: P.A->B's row lies below the axis row, at y 15.
    assertEquals(List.of(15, 15), rows);
  }

  @Test
  void theProcessPopupMenuZoomsOut() throws Exception {
    edt(() -> {
      ElementDetailPanel panel = sim.processDisplayPanel[0];
      double zoom = panel.getZoom();
      panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // Hidden before the click so it does not stay open.
      menu.setVisible(false);
      for (Component item : menu.getComponents()) {
        if ("Zoom Out".equals(((JMenuItem) item).getText())) {
          ((JMenuItem) item).doClick();
        }
      }
      assertTrue(panel.getZoom() < zoom);
    });
  }
}
