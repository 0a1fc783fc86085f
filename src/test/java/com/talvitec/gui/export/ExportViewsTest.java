/*
 * Starts the main window once on the pair.xml model with the engine program under stubs/bin-Linux,
 * selects the root's second child in the template tree, and then drives each export path of the
 * GUI end to end, checking the written files or clipboard data. The static inspector and temp
 * folder are shared by all tests; start must run first, and stop disposes the window before
 * disconnecting the engine. edt, waitFor and find run work on the event thread, poll it, and
 * search component trees. export and popup open a save dialog from outside the event thread and
 * answer it. Tests that switch to a simulator tab select tab 0 again before they return.
 */
package com.talvitec.gui.export;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.gui.simulator2.Simulator2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import app.inspector.LscViewBase;
import app.inspector.MscScrollPane2;
import app.inspector.TemplateTransferable;
import app.inspector.TemplateTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exports of the running program (behind the licence check): the editor's Export Template,
 * the simulator's views, and the template tree's copy.
 */
class ExportViewsTest {
  static SystemInspector inspector;

  @TempDir
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    // The engine location is set before startGui, so the window connects to the program at
    // stubs/bin-Linux/server.
    Main.enginePath = "stubs/bin-Linux/";
    Main.engineName = "server";
    // startGui runs on the event thread, and invokeAndWait blocks until it has built the window.
    SwingUtilities.invokeAndWait(() -> Main.startGui(Main.class.getResource("pair.xml")));
    edt(() -> inspector = (SystemInspector) Main.getMainFrame());
    // The editor shows Sender, the template selected in the tree.
    edt(() -> {
      JTree tree = find(inspector, TemplateTree.class);
      TreeModel m = tree.getModel();
      // The path root -> child 1 selects the template the editor then shows; the tests below rely
      // on it being Sender.
      tree.setSelectionPath(new TreePath(new Object[] {m.getRoot(), m.getChild(m.getRoot(), 1)}));
    });
  }

  @AfterAll
  static void stop() throws Exception {
    // The window is disposed on the event thread first; the engine connection is closed afterwards
    // from the test thread.
    edt(() -> inspector.dispose());
    inspector.getEngine().disconnect();
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Polls up to 400 times with 50 ms sleeps, about 20 seconds, reading the condition on the event
   * thread each time. The one-element array carries the answer out of the lambda, which may only
   * capture effectively final locals.
   */
  static void waitFor(BooleanSupplier condition) throws Exception {
    boolean[] holds = new boolean[1];
    for (int i = 0; i < 400 && !holds[0]; i++) {
      Thread.sleep(50);
      edt(() -> holds[0] = condition.getAsBoolean());
    }
    assertTrue(holds[0], "timed out");
  }

  /**
   * Depth-first, pre-order search that counts c itself; a component that is not a Container has no
   * children to search. Returns the first match, or null if the whole tree has none.
   */
  static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      T found = find(child, type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The file the last export dialog proposed. */
  static File proposed;

  /** Opens the export dialog on the event thread and chooses the format and the file. */
  static File export(Runnable open, String format, String name) throws Exception {
    // invokeLater is needed because open shows a modal dialog, and invokeAndWait would block until
    // that dialog closed.
    SwingUtilities.invokeLater(open);
    JFileChooser[] chooser = new JFileChooser[1];
    waitFor(() -> {
      // Every showing JDialog is searched, so a chooser inside any open dialog is found.
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          chooser[0] = find(w, JFileChooser.class);
      return chooser[0] != null;
    });
    File file = new File(dir, name);
    edt(() -> {
      proposed = chooser[0].getSelectedFile();
      // Picks the filter whose description contains format, for example "PNG" or "Scalable". If
      // several match, the last one wins; if none match, the filter stays as it was.
      for (FileFilter f : chooser[0].getChoosableFileFilters())
        if (f.getDescription().contains(format))
          chooser[0].setFileFilter(f);
      chooser[0].setSelectedFile(file);
      // approveSelection closes the dialog with the chosen file, so the code that opened it goes
      // on to write that file.
      chooser[0].approveSelection();
    });
    // The file is written after the dialog returns, so the test polls for it rather than reading
    // at once.
    waitFor(file::exists);
    return file;
  }

  /** Right-clicks the component and picks the item of the popup menu that shows. */
  static Runnable popup(Component c, String item) {
    return () -> {
      // A MOUSE_PRESSED with button 3 and popupTrigger true at (5, 5) makes the component show its
      // popup menu.
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      // The popup just shown is the first element of the default manager's selected path.
      MenuElement menu = MenuSelectionManager.defaultManager().getSelectedPath()[0];
      // Clears the path to close the popup before an item is clicked. Items are matched by their
      // exact text, and doClick runs the matching item's action.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      for (MenuElement e : menu.getSubElements())
        if (item.equals(((JMenuItem) e).getText()))
          ((JMenuItem) e).doClick();
    };
  }

  @Test
  void editorExportsTheTemplateCutToItsContent() throws Exception {
    File command = new File(dir, "command.png");
    // Exports Sender straight to PNG as the reference, so its size can be compared with the
    // editor's export.
    Main.exportToFile(SystemInspector.getDocument(inspector).getTemplate("Sender"), command.getPath());
    File png = export(() -> SystemInspector.getEditor(inspector).saveTemplateToPostScriptAction.actionPerformed(null), "PNG", "editor.png");
    BufferedImage shown = ImageIO.read(png), alone = ImageIO.read(command);
    // The editor centres the template in its wide canvas; the picture is cut to the template.
    assertEquals(alone.getWidth(), shown.getWidth(), 1);
    assertEquals(alone.getHeight(), shown.getHeight(), 1);
  }

  @Test
  void simulatorExportsAProcessViewAndTheSequenceChart() throws Exception {
    Simulator sim = inspector.getSimulator();
    edt(() -> SystemInspector.getTabs(inspector).setSelectedComponent(sim));
    // Waits for a one-row trace and two process panels before the chart and canvases are used.
    waitFor(() -> Simulator.getTrace(sim).getSize() == 1 && Simulator.getProcessDisplayPanels(sim).length == 2);
    // The popup belongs to the component inside the scroll pane's viewport, not to the scroll pane
    // itself.
    Component chart = Simulator.getMscPanel(sim).getViewport().getView();
    String msc = Files.readString(export(popup(chart, "Export..."), "Scalable", "msc.svg").toPath());
    assertTrue(msc.contains(">Sender</text>") && msc.contains(">idle</text>"), msc);
    Component canvas = find(Simulator.getProcessDisplayPanels(sim)[0], LscViewBase.class);
    BufferedImage view = ImageIO.read(export(popup(canvas, "Export..."), "PNG", "sender.png"));
    // The dialog proposed the template's name in the folder of the last export.
    assertEquals(new File(dir, "Sender"), proposed);
    // The PNG is exactly as wide as the canvas, not cut to the template as in the editor's export.
    assertEquals(canvas.getSize().width, view.getWidth());
    edt(() -> SystemInspector.getTabs(inspector).setSelectedIndex(0));
  }

  @Test
  void concreteSimulatorExportsTheWholeChartAndTheSelectedRows() throws Exception {
    Simulator2 sim = SystemInspector.getSimulatorConcrete(inspector);
    edt(() -> SystemInspector.getTabs(inspector).setSelectedComponent(sim));
    // The concrete simulator is ready once its trace has one row and exactly one transition is
    // offered.
    waitFor(() -> sim.traceModel.getSize() == 1 && sim.choiceViewModel.transitions.length == 1);
    edt(() -> {
      sim.choiceViewModel.setSelectedIndex(0);
      sim.fireTransitionAction.actionPerformed(null);
    });
    // Firing the one transition adds a transition row and a new state row, so three rows in all.
    waitFor(() -> sim.traceModel.getSize() == 3);
    Component chart = find(sim, MscScrollPane2.class).getViewport().getView();
    String whole = Files.readString(export(popup(chart, "Export..."), "Scalable", "msc2.svg").toPath());
    assertTrue(whole.contains(">idle</text>") && whole.contains(">sent</text>"), whole);
    // With only row 0 selected, Export Selection writes the initial state but not the state
    // reached afterwards.
    edt(() -> sim.traceList.setSelectedIndex(0));
    String first = Files.readString(export(popup(chart, "Export Selection..."), "Scalable", "msc2-first.svg").toPath());
    assertTrue(first.contains(">idle</text>") && !first.contains(">sent</text>"), first);
    edt(() -> SystemInspector.getTabs(inspector).setSelectedIndex(0));
  }

  @Test
  void templateTreeCopiesTheTemplateAsSvgAndEmf() throws Exception {
    // A private clipboard keeps the system clipboard untouched and lets the test read the copy
    // back at once.
    Clipboard clipboard = new Clipboard("test");
    edt(() -> {
      JTree tree = find(inspector, TemplateTree.class);
      tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
    });
    Transferable t = clipboard.getContents(null);
    // Every flavor the transferable advertises must be non-null.
    assertFalse(Arrays.asList(t.getTransferDataFlavors()).contains(null));
    String svg = new String((byte[]) t.getTransferData(TemplateTransferable.exportFlavors.svgFlavor));
    assertTrue(svg.contains(">idle</text>"), svg);
    byte[] emf = (byte[]) t.getTransferData(TemplateTransferable.exportFlavors.emfFlavor);
    // An enhanced metafile header carries the signature " EMF" at byte offset 40.
    assertEquals(" EMF", new String(emf, 40, 4));
  }
}
