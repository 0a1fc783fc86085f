/*
 * Starts the main window from a model URL and checks that it shows four tabs and the model's
 * templates in its tree. It also checks that File > Open of a missing file shows the reader's
 * message, and that a model file without an extension loads the queries of the .q file beside it.
 * Smaller tests cover SelectionModel notifications, XmlViewBuilder field binding and the expiry
 * file. Each window test sets the static engine fields on Main before startGui and reads Swing
 * state inside invokeAndWait. The helpers find and shownDialog locate components and modal dialogs
 * that the tests hold no reference to.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Job;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Template;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import app.inspector.ExportGraphicsAdapter;
import app.inspector.IoUtils;
import app.inspector.SelectionModel;
import app.inspector.StreamCodec;
import app.inspector.TemplateTree;
import app.inspector.XmlViewBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window as UrlOpenTask starts it (behind the licence check), and the rules it rests on.
 */
class MainWindowTest {

  @Test
  void startGuiOpensTheModelWithItsTemplatesAndTheFourTabs() throws Exception {
    // The engine fields are static on Main and shared by every test, so each window test sets them
    // again before it starts the GUI.
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    URL url = MainWindowTest.class.getResource("pair.xml");
    // invokeAndWait returns only once startGui has run on the event thread, so getMainFrame on the
    // next line sees the frame it built.
    SwingUtilities.invokeAndWait(() -> Main.startGui(url));

    JFrame frame = Main.getMainFrame();
    // The list is filled on the event thread and compared after invokeAndWait returns; a failed
    // assertion inside the lambda still fails the test, wrapped by invokeAndWait.
    List<String> names = new ArrayList<String>();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(frame.isShowing());
      JTabbedPane tabs = find(frame, JTabbedPane.class);
      assertEquals(4, tabs.getTabCount());
      assertTrue(tabs.getComponentAt(0) instanceof PTEditorTrimmer);
      assertTrue(tabs.getComponentAt(1) instanceof Simulator);
      assertTrue(tabs.getComponentAt(2) instanceof Simulator2);
      assertTrue(tabs.getComponentAt(3) instanceof Verifier);
      TreeModel tree = find(frame, TemplateTree.class).getModel();
      Object root = tree.getRoot();
      // Only root children that are Templates are collected, in tree order, so the expected list
      // is exactly the two templates of pair.xml.
      for (int i = 0; i < tree.getChildCount(root); i++) {
        Object child = tree.getChild(root, i);
        if (child instanceof Template) {
          names.add((String) ((Template) child).getPropertyValue("name"));
        }
      }
    });
    assertEquals(List.of("Sender", "Receiver"), names);
  }

  @Test
  void fileOpenOfAMissingFileShowsTheReadersMessage(@TempDir File dir) throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    SwingUtilities.invokeAndWait(() -> Main.startGui(MainWindowTest.class.getResource("pair.xml")));
    SystemInspector inspector = (SystemInspector) Main.getMainFrame();
    CountDownLatch started = new CountDownLatch(1); // the engine has the model: Open may disconnect it
    // The latch counts down only when the engine reaches this job, which shows the engine has
    // taken the model before Open runs.
    inspector.getEngine().submit(new Job() {
      public void run(Engine e) { started.countDown(); }
      public void error(Throwable t) { }
    });
    // The 60 second bound makes a stalled engine fail the test instead of hanging it.
    assertTrue(started.await(60, TimeUnit.SECONDS));
    // invokeLater and not invokeAndWait: the action opens a modal file chooser that blocks its
    // event until closed, so the test thread must stay free to find and answer it.
    SwingUtilities.invokeLater(() -> inspector.openSystemAction.actionPerformed(null));
    JFileChooser chooser = find(shownDialog(JFileChooser.class), JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      // Choosing a file name that does not exist in the empty temp dir makes the open fail in the
      // reader.
      chooser.setSelectedFile(new File(dir, "nosuch.xml"));
      chooser.approveSelection();
    });
    // The error box is a second modal dialog, told apart from the chooser by the JOptionPane it
    // holds.
    JDialog error = shownDialog(JOptionPane.class);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(Main.locale.getString("m_error"), error.getTitle());
      String text = find(error, JTextArea.class).getText();
      // "(No such file or directory)" is the text java.io gives a missing file on Unix-like
      // systems, so the dialog must show the reader's own message.
      assertTrue(text.contains("nosuch.xml (No such file or directory)"), text);
      // Both windows are disposed so that no later test finds this dialog or frame through
      // Window.getWindows.
      error.dispose();
      inspector.dispose();
    });
  }

  @Test
  void startGuiOpensAModelFileWithoutExtensionWithTheQueriesBesideIt(@TempDir File dir) throws Exception {
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    // The model is copied under a name with no extension; the queries file beside it is that name
    // plus ".q".
    File model = new File(dir, "pair");
    Files.copy(MainWindowTest.class.getResourceAsStream("pair.xml"), model.toPath());
    // One query line is written, so the verifier's query model must hold exactly one entry.
    Files.writeString(new File(dir, "pair.q").toPath(), "E<> Receiver.done\n");
    URL url = model.toURI().toURL();
    SwingUtilities.invokeAndWait(() -> Main.startGui(url));
    SystemInspector inspector = (SystemInspector) Main.getMainFrame();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(inspector.isShowing());
      assertEquals(1, Verifier.getQueryModel(inspector.getVerifier()).getSize());
      inspector.dispose();
    });
  }

  /** Waits for a modal dialog of the program that holds a component of the given type. */
  private static JDialog shownDialog(Class<?> holding) throws Exception {
    // 200 polls of 50 ms each give the dialog about ten seconds to appear before the test fails.
    for (int i = 0; i < 200; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        // isShowing skips dialogs that are hidden or disposed; the first showing dialog in
        // getWindows order that holds the type is returned.
        if (w instanceof JDialog && w.isShowing() && find(w, holding) != null) {
          return (JDialog) w;
        }
      }
    }
    throw new AssertionError("no dialog shown");
  }

  /**
   * Depth-first, parent before children: the component itself is returned if it matches, else the
   * first match among its children in order, or null when none matches.
   */
  private static <T> T find(Component c, Class<T> type) {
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

  @Test
  void selectionModelNotifiesOnlyChangesWithTheOldValue() {
    // Worked case: setValue("a") notifies with the old value null, setSelected("a") repeats the
    // same value and notifies nothing, set("b") notifies with the old value "a".
    SelectionModel model = new SelectionModel();
    List<Object> args = new ArrayList<Object>();
    model.addObserver((Observable o, Object arg) -> args.add(arg));
    model.setValue("a");
    model.setSelected("a");
    model.set("b");
    assertEquals("b", model.get());
    assertEquals(java.util.Arrays.asList(null, "a"), args);
  }

  /** A view client whose ids are bound to non-public fields. */
  static class Client {
    /**
     * Private field with a matching id and type: it is bound.
     */
    private JButton ok;
    /**
     * Package-private field: bound as well.
     */
    JPanel box;
    /**
     * The id "other" names a button in the XML but this field is a JPanel, so the builder leaves
     * it null.
     */
    private JPanel other;
  }

  @Test
  void viewBuilderBindsNonPublicFieldsOfMatchingType() throws Exception {
    Client client = new Client();
    // Elements are matched to fields by their id attribute.
    new XmlViewBuilder(client).render(new StringReader(
        "<panel id='box'><button id='ok'/><button id='other'/></panel>"));
    assertNotNull(client.ok);
    assertNotNull(client.box);
    assertNull(client.other);
  }

  @Test
  void expiryFileNeverSparesTheOnlineCheck(@TempDir File home) throws Exception {
    // user.home points at the temp dir so the expiry file is read and written there; the finally
    // block restores it even when an assertion fails.
    String old = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try {
      // With no expiry file the index is -1.
      assertEquals(-1, ExportGraphicsAdapter.readExpiry().index);
      try (FileWriter w = new FileWriter(IoUtils.getExpiryFile())) {
        // An encoded file with index -1 still reads as -1.
        w.write(StreamCodec.encode("-1 blocked".getBytes()));
      }
      assertEquals(-1, ExportGraphicsAdapter.readExpiry().index);
      // writeExpiry throws UnsupportedOperationException, here even for a null argument.
      assertThrows(UnsupportedOperationException.class, () -> ExportGraphicsAdapter.writeExpiry(null));
    } finally {
      System.setProperty("user.home", old);
    }
  }
}
