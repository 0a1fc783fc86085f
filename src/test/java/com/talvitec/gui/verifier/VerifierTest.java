package com.talvitec.gui.verifier;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineStub;
import com.talvitec.engine.Job;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import app.inspector.Dataset;
import app.inspector.PlotComposer;
import app.inspector.PlotItem;
import app.inspector.PlotModel;
import app.inspector.PlotSeries;
import app.inspector.StackBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The verifier tab of the main window (started behind the licence check) against the engine
 * stand-in.
 */
class VerifierTest {
  private static final ResourceBundle locale = Verifier.getLocaleBundle();
  private static SystemInspector inspector;
  private static Verifier verifier;
  private static JList list;

  @BeforeAll
  static void start() throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    SwingUtilities.invokeAndWait(() -> Main.startGui(VerifierTest.class.getResource("/com/talvitec/gui/pair.xml")));
    inspector = (SystemInspector) Main.getMainFrame();
    verifier = inspector.getVerifier();
    list = Verifier.getQueryList(verifier);
  }

  @AfterAll
  static void stop() throws Exception {
    SwingUtilities.invokeAndWait(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  /** Types the formulas into new queries, as Insert and the query editor do. */
  private static void setQueries(String... formulas) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      verifier.clearQueries();
      for (int i = 0; i < formulas.length; i++) {
        if (i > 0)
          verifier.newQueryAction.actionPerformed(null);
        Verifier.getPropertyEditor(verifier).setText(formulas[i]);
      }
    });
  }

  private static PlotItem item(int i) {
    return (PlotItem) list.getModel().getElementAt(i);
  }

  /** Presses Check on the rows; the modal progress dialog runs until the engine is done. */
  private static void check(int... rows) throws Exception {
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndices(rows));
    SwingUtilities.invokeLater(() -> verifier.checkQueryAction.actionPerformed(null));
    waitForEngine();
  }

  /** Checks the selected rows as runVerification does, with the queries sent to the given engine. */
  private static void checkWith(Engine engine, int... rows) throws Exception {
    Verification[] v = new Verification[1];
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndices(rows));
    SwingUtilities.invokeAndWait(() -> v[0] = new Verification(inspector,
        new ArrayList(list.getSelectedValuesList()),
        inspector.needsEngineUpdate() ? inspector.copyCurrentDocument() : null));
    SwingUtilities.invokeLater(() -> {
      inspector.getEngine().submit(new Job() {
        public void run(Engine e) { v[0].run(engine); }
        public void error(Throwable t) { }
      });
      v[0].showDialog();
    });
    waitForEngine();
  }

  /**
   * Runs inside the modal dialog's event loop, after the verification job was submitted; the
   * engine runs jobs in order, and then the end and finish tasks it queued are run.
   */
  private static void waitForEngine() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(() -> inspector.getEngine().submit(new Job() {
      public void run(Engine e) { done.countDown(); }
      public void error(Throwable t) { }
    }));
    assertTrue(done.await(60, TimeUnit.SECONDS));
    SwingUtilities.invokeAndWait(() -> { });
  }

  private static String icon(int row) {
    Container cell = (Container) list.getCellRenderer().getListCellRendererComponent(list, item(row), row, false, false);
    return ((ImageIcon) ((JLabel) cell.getComponent(2)).getIcon()).getDescription();
  }

  private static List<Object> status() {
    List<Object> lines = new ArrayList<Object>();
    for (JList l : all(verifier, JList.class)) {
      if (l != list) {
        ListModel m = l.getModel();
        for (int i = 0; i < m.getSize(); i++)
          lines.add(m.getElementAt(i));
      }
    }
    return lines;
  }

  /** Waits for a modal dialog of the program that holds a component of the given type. */
  private static JDialog shownDialog(Class<?> holding) throws Exception {
    for (int i = 0; i < 200; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && !all(w, holding).isEmpty())
          return (JDialog) w;
    }
    throw new AssertionError("no dialog shown");
  }

  private static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        found.addAll(all(child, type));
    return found;
  }

  @Test
  void reachabilityIsSatisfiedOrNotWithIconAndStatusAndAnEditResetsTheResult() throws Exception {
    setQueries("E<> Receiver.done", "E<> Sender.sent && Receiver.wait");
    check(0, 1);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(1, item(0).getPrecision());
      assertEquals(2, item(1).getPrecision());
      assertTrue(icon(0).endsWith("/queryOkay.gif"));
      assertTrue(icon(1).endsWith("/queryNotOkay.gif"));
      assertTrue(status().contains(locale.getString("v_propertySatisfied")));
      assertTrue(status().contains(locale.getString("v_propertyNotSatisfied")));
      list.setSelectedIndex(0);
      Verifier.getPropertyEditor(verifier).append(" ");
      assertEquals(4, item(0).getPrecision());
      assertEquals(2, item(1).getPrecision());
    });
  }

  @Test
  void aQueryTheEngineDoesNotCheckIsUnknownWithItsMessage() throws Exception {
    setQueries("A<> Receiver.done");
    check(0);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(4, item(0).getPrecision());
      assertTrue(icon(0).endsWith("/queryUnknown.gif"));
      List<Object> status = status();
      assertEquals(locale.getString("v_abortMessage"), status.get(status.size() - 1));
      assertTrue(status.stream().anyMatch(s -> String.valueOf(s).contains("only checks E<> and A[]")));
    });
  }

  @Test
  void savedQueriesComeBackWhenTheModelBesideThemOpens(@TempDir File dir) throws Exception {
    File model = new File(dir, "pair.xml");
    try (InputStream in = VerifierTest.class.getResourceAsStream("/com/talvitec/gui/pair.xml")) {
      Files.copy(in, model.toPath());
    }
    File queries = new File(dir, "pair.q");
    Files.createFile(queries.toPath());
    URL url = model.toURI().toURL();
    setQueries("E<> Receiver.done", "A[] not deadlock\n  || Sender.idle");
    SwingUtilities.invokeAndWait(() -> {
      list.setSelectedIndex(0);
      Verifier.getCommentEditor(verifier).setText("reaches the end\n\u00fcber alles");
      Verifier.getQueryFile(verifier).setFile(queries);
      verifier.save();
      try {
        inspector.openSystem(url);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(2, list.getModel().getSize());
      assertEquals("E<> Receiver.done", item(0).getTitle());
      assertEquals("reaches the end\n\u00fcber alles", item(0).getXLabel());
      assertEquals("A[] not deadlock\n  || Sender.idle", item(1).getTitle());
      assertEquals("", item(1).getXLabel());
      assertEquals(queries, Verifier.getQueryFile(verifier).getFile());
    });
  }

  @Test
  void cancellingTheProgressDialogStopsTheRemainingQueries() throws Exception {
    setQueries("E<> Receiver.done", "E<> Sender.sent");
    List<String> asked = new ArrayList<String>();
    List<Throwable> thrown = new ArrayList<Throwable>();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    try {
    checkWith(new Engine() {
      public char query(TalvitecSystem sys, String options, String formula, QueryFeedback feedback) {
        asked.add(formula);
        // the user presses Cancel while the query runs; the engine then answers 'E'
        JDialog dialog = ((Verification) feedback).dialog;
        try {
          SwingUtilities.invokeAndWait(() -> all(dialog, JButton.class).get(0).doClick());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // progress the engine reported before the cancel reached it
        feedback.setSystemInfo(2, 1L << 30, 0);
        feedback.setProgressAvail(true);
        feedback.setProgress(1, 4096, 2048, 0, 0, 0, 0, 10, 0, 10);
        return 'E';
      }
    }, 0, 1);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    assertEquals(List.of(), thrown);
    assertEquals(List.of("E<> Receiver.done"), asked);
    assertTrue(status().contains(locale.getString("v_killing") + '\n'));
  }

  @Test
  void aTraceChosenInTheOptionsMenuIsSentAndHandedToTheSimulator() throws Exception {
    JMenuBar bar = inspector.getJMenuBar();
    JMenu options = null;
    for (int i = 0; i < bar.getMenuCount(); i++)
      if ("Options".equals(bar.getMenu(i).getText()))
        options = bar.getMenu(i);
    JMenu trace = (JMenu) options.getMenuComponent(0);
    setQueries("E<> Receiver.done");
    SwingUtilities.invokeAndWait(() -> ((JMenuItem) trace.getMenuComponent(1)).doClick()); // "Some"
    try {
      SwingUtilities.invokeAndWait(() -> {
        assertEquals(ListSelectionModel.SINGLE_SELECTION, list.getSelectionMode());
        assertTrue(verifier.options.getOptions().contains("trace 1\n"));
      });
      check(0);
      SwingUtilities.invokeAndWait(() -> {
        Simulator simulator = inspector.getSimulator();
        assertSame(simulator, ((JTabbedPane) simulator.getParent()).getSelectedComponent());
        // the initial state, the synchronisation and the state it reaches
        assertEquals(3, Simulator.getTrace(simulator).getSize());
        assertEquals(1, item(0).getPrecision());
      });
    } finally {
      SwingUtilities.invokeAndWait(() -> {
        ((JMenuItem) trace.getMenuComponent(0)).doClick(); // "None"
        ((JTabbedPane) verifier.getParent()).setSelectedComponent(verifier);
      });
    }
  }

  @Test
  void dataSetsInTheQueryFeedbackShowInThePlotComposer() throws Exception {
    String feedback = "R Pr in [0.2,0.3]\\\n"
        + "P 'Probability density' 'time' 'probability'\\\n"
        + "C 95% confidence\\\n"
        + "D 'density' lp #ff0000 3 0 0.1 1 0.5 2 0.3 \\\n"
        + "D 'cumulative' m #0000ff 2 0 0.1 3 1.0 \\\n"
        + "M runs: 38\\\n";
    setQueries("E<> Receiver.done");
    checkWith(new Engine() {
      public char query(TalvitecSystem sys, String options, String formula, QueryFeedback fb) {
        char result = inspector.getEngine().query(sys, options, formula, fb);
        fb.setFeedback(feedback);
        return result;
      }
    }, 0);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("Pr in [0.2,0.3]", item(0).getYLabel());
      assertTrue(status().contains("runs: 38"));
      verifier.plotsAction.actionPerformed(null);
      PlotComposer composer = null;
      for (Window w : Window.getWindows())
        if (w instanceof PlotComposer && w.isShowing())
          composer = (PlotComposer) w;
      TreeModel tree = all(composer, javax.swing.JTree.class).get(0).getModel();
      Object query = tree.getChild(tree.getRoot(), 0);
      Object experiment = tree.getChild(tree.getChild(query, 0), 0);
      assertEquals("E<> Receiver.done", query.toString());
      assertEquals("Probability density", experiment.toString());
      assertEquals("density", tree.getChild(experiment, 0).toString());
      assertEquals("cumulative", tree.getChild(experiment, 1).toString());
      composer.dispose();
    });
  }

  @Test
  void eachResultShowsTheTimeOfItsOwnQueryWhenTheEventThreadIsBusy(@TempDir File dir) throws Exception {
    // 200 x 200 states for the first query, a few for the second
    File model = new File(dir, "grid.xml");
    Files.writeString(model.toPath(), "<document><declaration>int a; int b;</declaration><template><name>G</name>"
        + "<location id=\"id0\" x=\"0\" y=\"0\" init=\"true\"><name>s</name></location>"
        + "<edge source=\"id0\" target=\"id0\"><guard>a &lt; 199</guard><assignment>a = a + 1</assignment></edge>"
        + "<edge source=\"id0\" target=\"id0\"><guard>b &lt; 199</guard><assignment>b = b + 1</assignment></edge>"
        + "</template><system>system G;</system></document>");
    setQueries("A[] a < 200", "E<> a == 1");
    CountDownLatch done = new CountDownLatch(1);
    List<Object[]> progress = new ArrayList<Object[]>();
    Engine engine = new Engine() {
      int calls;

      public char query(TalvitecSystem sys, String options, String formula, QueryFeedback feedback) {
        boolean first = calls++ == 0;
        // the event thread is held busy until both queries are done
        if (first)
          SwingUtilities.invokeLater(() -> {
            try {
              done.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
          });
        char result = super.query(sys, options, formula, (QueryFeedback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { QueryFeedback.class }, (proxy, m, args) -> {
              if (first && m.getName().equals("setProgress"))
                progress.add(args);
              return m.invoke(feedback, args);
            }));
        if (!first)
          done.countDown();
        return result;
      }
    };
    engine.setServerPath("stubs/bin-Linux/server");
    engine.setConnectionMode(EngineStub.LOCAL);
    try {
      assertNotNull(engine.getSystem(new PrototypeDocument().load(model.toURI().toURL()), new ArrayList()));
      checkWith(engine, 0, 1);
    } finally {
      engine.disconnect();
    }
    Object[] start = progress.get(0), end = progress.get(progress.size() - 1);
    String time = MessageFormat.format(locale.getString("vd_timeused"), new Object[] {
        ((Long) end[7] - (Long) start[7]) / 1000.0, ((Long) end[8] - (Long) start[8]) / 1000.0,
        ((Long) end[9] - (Long) start[9]) / 1000.0 });
    SwingUtilities.invokeAndWait(() -> {
      List<Object> status = status();
      assertEquals(time, status.get(status.lastIndexOf("A[] a < 200") + 1));
    });
  }

  @Test
  void aFailedSaveInTheUnsavedQueriesDialogKeepsTheQueries(@TempDir File dir) throws Exception {
    File queries = new File(dir, "pair.q");
    assertTrue(queries.mkdir()); // the query file cannot be written
    setQueries("E<> Receiver.done");
    SwingUtilities.invokeAndWait(() -> Verifier.getQueryFile(verifier).setFile(queries));
    boolean[] goOn = { true };
    CountDownLatch answered = new CountDownLatch(1);
    SwingUtilities.invokeLater(() -> {
      goOn[0] = verifier.confirmSaveChanges();
      answered.countDown();
    });
    JDialog ask = shownDialog(JOptionPane.class);
    SwingUtilities.invokeAndWait(() -> all(ask, JButton.class).get(0).doClick()); // "Save"
    JDialog error = shownDialog(JTextArea.class);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(locale.getString("v_errorSavingProperties"), all(error, JTextArea.class).get(0).getText());
      error.dispose();
    });
    assertTrue(answered.await(10, TimeUnit.SECONDS));
    assertFalse(goOn[0]);
    SwingUtilities.invokeAndWait(() -> assertEquals("E<> Receiver.done", item(0).getTitle()));
  }

  @Test
  void saveDataIntoAFileThatCannotBeCreatedShowsTheError(@TempDir File dir) throws Exception {
    File plain = new File(dir, "plain");
    Files.createFile(plain.toPath());
    File exportDir = Main.getExportDir();
    Dataset data = new Dataset("t", "x", "y");
    data.addSeries("s", "l", Color.red);
    data.addPoint(0, 1);
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      PlotModel plot = new PlotModel(data);
      frame.add(plot);
      frame.pack();
      frame.setVisible(true);
      Component area = plot.getComponent(1);
      area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 9, 9, 1, true, MouseEvent.BUTTON3));
    });
    SwingUtilities.invokeLater(() -> {
      for (JMenuItem i : all((Component) MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class))
        if (i.getText().equals("Save data..."))
          i.doClick();
    });
    JFileChooser chooser = all(shownDialog(JFileChooser.class), JFileChooser.class).get(0);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(new File(plain, "data.txt"));
      chooser.approveSelection();
    });
    JDialog error = shownDialog(JTextArea.class);
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(all(error, JTextArea.class).get(0).getText().contains("data.txt (Not a directory)"));
      error.dispose();
      frame.dispose();
    });
    assertEquals(exportDir, Main.getExportDir());
  }

  /** Paints a plot of one red series as the plot composer shows it. */
  private static BufferedImage plot(String style, double... xy) throws Exception {
    Dataset data = new Dataset("t", "x", "y");
    data.addSeries("s", style, Color.red);
    for (int i = 0; i < xy.length; i += 2)
      data.addPoint(xy[i], xy[i + 1]);
    BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      PlotModel plot = new PlotModel(data);
      plot.setSize(400, 300);
      plot.doLayout();
      Graphics2D g = image.createGraphics();
      plot.paint(g);
      g.dispose();
    });
    return image;
  }

  private static int count(BufferedImage image, Color color) {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB())
          n++;
    return n;
  }

  @Test
  void plotsShowFlatBarsAtFullHeightAPointAtATimeStampAndAOneDigitBarStep() throws Exception {
    Color pastelRed = new Color(255, 178, 178);
    assertTrue(count(plot("b", 0, 5, 1, 5, 2, 5), pastelRed) > 20000);
    assertTrue(count(plot("c", 1.7e12, 5), Color.red) > 0);
    assertEquals(5.0, new PlotSeries("s", "b(5)", Color.red).getStep());
  }

  /** Paints a bar of one element with its percentage label. */
  private static int[] paintedBar(long total, long value) {
    StackBar bar = new StackBar();
    bar.setStringPainted(true);
    bar.setSize(200, 20);
    bar.setTotal(total);
    bar.setValues(new long[] { value });
    BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    bar.paint(g);
    g.dispose();
    return image.getRGB(0, 0, 200, 20, null, 0, 200);
  }

  @Test
  void aStackBarLabelsItsShareOfATotalBeyondTheIntRangeAsOfASmallOne() throws Exception {
    SwingUtilities.invokeAndWait(() -> assertArrayEquals(paintedBar(200, 51), paintedBar(1L << 32, 1095216660L)));
  }

  @Test
  void anOptionFieldSetToMinusOneThousandShowsItInPlainNotation() throws Exception {
    Constructor<?> make = Class.forName("app.inspector.NumberField").getDeclaredConstructors()[0];
    Method setValueFrom = make.getDeclaringClass().getMethod("setValueFrom", make.getDeclaringClass().getSuperclass());
    Method getComponent = make.getDeclaringClass().getMethod("getComponent");
    make.setAccessible(true);
    setValueFrom.setAccessible(true);
    getComponent.setAccessible(true);
    SwingUtilities.invokeAndWait(() -> {
      try {
        Object source = make.newInstance(null, "k", "k", -1000.0), field = make.newInstance(null, "k", "k", 0.0);
        setValueFrom.invoke(field, source);
        String text = ((JFormattedTextField) getComponent.invoke(field)).getText();
        assertFalse(text.contains("E"), text);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    });
  }
}
