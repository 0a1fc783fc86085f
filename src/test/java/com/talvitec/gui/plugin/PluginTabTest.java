/*
 * Builds an install folder before the tests run. It compiles two plug-in classes from source
 * against the plug-in API, packs them into three jars, and links the engine program under a new
 * name. It then passes engine options to parseArguments and starts the main window with the class
 * path naming a jar in that folder. The tests read the tab order, the plug-ins' labels, the engine
 * connection, and more parseArguments results, including usage output and exit. Main's static
 * engine and server options are saved before any parsing and restored in close, so the values set
 * here do not outlive the class.
 */
package com.talvitec.gui.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.plugin.Plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import app.inspector.PluginWorkspacePanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window started from an install folder holding plug-in jars, with engine options given
 * on the command line; and the option parsing main runs.
 */
class PluginTabTest {
  /**
   * The constructor writes the Registry's toString into the label and disables it; setActive flips
   * the enabled state, so the label shows whether the workspace is active. Development index 300.
   */
  private static final String DEMO = """
      import com.talvitec.plugin.*;
      import javax.swing.*;
      public class DemoPlugin implements Plugin, PluginWorkspace {
        JLabel label = new JLabel();
        public DemoPlugin(Registry r) { label.setText(String.valueOf(r)); label.setEnabled(false); }
        public PluginWorkspace[] getWorkspaces() { return new PluginWorkspace[] { this }; }
        public String getTitle() { return "Demo"; }
        public Icon getIcon() { return null; }
        public String getTitleToolTip() { return null; }
        public java.awt.Component getComponent() { return label; }
        public int getDevelopmentIndex() { return 300; }
        public boolean getCanZoom() { return false; }
        public boolean getCanZoomToFit() { return false; }
        public void setZoom(double f) {}
        public void zoomToFit() {}
        public void zoomIn() {}
        public void zoomOut() {}
        public void setActive(boolean a) { label.setEnabled(a); }
      }
      """;
  /**
   * Has only a no-argument constructor, which passes a null Registry, so its label reads "null".
   * Development index 500.
   */
  private static final String PLAIN = """
      public class PlainPlugin extends DemoPlugin {
        public PlainPlugin() { super(null); }
        public String getTitle() { return "Plain"; }
        public int getDevelopmentIndex() { return 500; }
      }
      """;

  @TempDir
  static Path install;
  static SystemInspector inspector;
  static JTabbedPane tabs;
  static Object[] saved;

  @BeforeAll
  static void startFromAnInstallWithPlugins() throws Exception {
    Path src = Files.createDirectories(install.resolve("src"));
    Files.writeString(src.resolve("DemoPlugin.java"), DEMO);
    Files.writeString(src.resolve("PlainPlugin.java"), PLAIN);
    // The folder or jar that holds the Plugin interface, used as the compile class path.
    String api = Path.of(Plugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    // Compiles both sources into src; a result of 0 means success, and null streams use the
    // standard ones.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.toString(),
        "-cp", api, src.resolve("DemoPlugin.java").toString(), src.resolve("PlainPlugin.java").toString()));
    Path plugins = Files.createDirectories(install.resolve("plugins"));
    // Each jar holds both class files and differs only in the plug-in class its manifest names.
    // other.jar names none, and the expected tab list has no third plug-in tab.
    jar(plugins.resolve("demo.jar"), "DemoPlugin", src);
    jar(plugins.resolve("plain.jar"), "PlainPlugin", src);
    jar(plugins.resolve("other.jar"), null, src);

    // Saved before parse overwrites any of them, so close can restore every option.
    saved = new Object[] { Main.enginePath, Main.engineName, Main.serverHost, Main.serverPort,
        Main.serverOnly, Main.nativeOnly };
    // The engine program under another name in another folder.
    Path engine = Files.createDirectories(install.resolve("engine"));
    // The link points to the absolute path of stubs/bin-Linux/server, so it still resolves when
    // the working directory is not the link's folder.
    Files.createSymbolicLink(engine.resolve("srv"), Path.of("stubs/bin-Linux/server").toAbsolutePath());
    // parse returns the model's URL; null here, because every argument is an option or an option's
    // value.
    assertNull(parse("--enginePath", engine.toString(), "--engineName", "srv",
        "--serverHost", "nohost.invalid", "--native"));
    // The program finds its install folder from the talvitec.jar on its class path.
    String classPath = System.getProperty("java.class.path");
    // Lets startGui find the install folder, and so the plugins folder. The old class path is put
    // back in finally, even if the start fails.
    System.setProperty("java.class.path", install.resolve("talvitec.jar").toString());
    try {
      // Should the engine fail, startGui would wait on its error dialog.
      assertTimeoutPreemptively(Duration.ofSeconds(60), () -> SwingUtilities.invokeAndWait(() -> Main.startGui(null)));
    } finally {
      System.setProperty("java.class.path", classPath);
    }
    inspector = (SystemInspector) Main.getMainFrame();
    tabs = SystemInspector.getTabs(inspector);
  }

  @AfterAll
  static void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> inspector.dispose());
    SystemInspector.getEngine(inspector).disconnect();
    Main.enginePath = (String) saved[0];
    Main.engineName = (String) saved[1];
    Main.serverHost = (String) saved[2];
    Main.serverPort = (Integer) saved[3];
    Main.serverOnly = (Boolean) saved[4];
    Main.nativeOnly = (Boolean) saved[5];
  }

  /**
   * Writes a jar with the two compiled classes. The manifest gets the plug-in attribute only when
   * pluginClass is not null; JarOutputStream writes the manifest as the jar's first entry.
   */
  private static void jar(Path file, String pluginClass, Path classes) throws IOException {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    if (pluginClass != null) {
      manifest.getMainAttributes().putValue("Talvitec-Plugin", pluginClass);
    }
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(file), manifest)) {
      for (String name : new String[] { "DemoPlugin.class", "PlainPlugin.class" }) {
        out.putNextEntry(new JarEntry(name));
        out.write(Files.readAllBytes(classes.resolve(name)));
      }
    }
  }

  /**
   * parseArguments is private, so it is reached by reflection. The array is cast to Object so
   * invoke passes it as the one String[] parameter instead of spreading it as varargs. Anything it
   * throws, including the exit caught in exitOutput, arrives wrapped in InvocationTargetException.
   */
  private static URL parse(String... args) throws Exception {
    Method m = Main.class.getDeclaredMethod("parseArguments", String[].class);
    m.setAccessible(true);
    return (URL) m.invoke(null, (Object) args);
  }

  @Test
  void pluginWorkspacesAreTabsPlacedByTheirStep() throws Exception {
    List<String> titles = new ArrayList<String>();
    // Tab titles are read on the event thread.
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < tabs.getTabCount(); i++) {
        titles.add(tabs.getTitleAt(i));
      }
    });
    // The built-in tabs and the two plug-ins, with Demo (300) before Verifier and Plain (500)
    // after it.
    assertEquals(List.of("Editor", "Simulator", "Concrete Simulator", "Demo", "Verifier", "Plain"), titles);
    assertTrue(tabs.getComponentAt(4) instanceof Verifier);
    // The plug-in with a Registry constructor gets the inspector's registry.
    JLabel label = (JLabel) ((PluginWorkspacePanel) tabs.getComponentAt(3)).getComponent(0);
    assertTrue(label.getText().startsWith("app.inspector.InspectorRegistry@"), label.getText());
    // String.valueOf of a null Registry gives "null", showing that PlainPlugin was made through
    // its no-argument constructor.
    assertEquals("null", ((JLabel) ((PluginWorkspacePanel) tabs.getComponentAt(5)).getComponent(0)).getText());

    // Showing the tab activates its workspace, leaving it deactivates it.
    SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(3));
    assertTrue(label.isEnabled());
    SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
    assertFalse(label.isEnabled());
  }

  @Test
  void engineOptionsReachTheEngine() throws Exception {
    // The window connected to <enginePath>/<engineName>; without that program, --native tries no
    // server host.
    Engine engine = SystemInspector.getEngine(inspector);
    // A version reply shows the window is connected to the linked engine program.
    assertNotNull(engine.getVersion());
    engine.disconnect();
    Files.delete(install.resolve("engine").resolve("srv"));
    // With the link deleted, connecting fails, and the message names the missing program's path.
    IOException e = assertThrows(IOException.class, engine::connect);
    assertTrue(e.getMessage().contains(install.resolve("engine").resolve("srv").toString()), e.getMessage());
  }

  @Test
  void optionsTakeTheirValuesAndTheModelAfterThem() throws Exception {
    // Empty arguments are skipped; an option's value is not taken for the model.
    assertEquals(new URL("file", null, "m.xml"), parse("", "--serverPort", "2351", "--server-only", "m.xml"));
    assertEquals(2351, Main.serverPort);
    assertTrue(Main.serverOnly);
    parse("--enginePath", "a/b");
    // A trailing slash is added to the engine path.
    assertEquals("a/b/", Main.enginePath);
  }

  @Test
  void helpAndWrongArgumentsPrintTheUsageAndExit() throws Exception {
    // The usage text comes from Main.locale's "m_usage" entry.
    String usage = Main.locale.getString("m_usage") + "\n";
    assertEquals(usage, exitOutput("--help"));
    // Arguments are counted from 0: "--native" is argument 0 and "-x" argument 1.
    assertEquals("Unknown option at argument 1.\n" + usage, exitOutput("--native", "-x"));
    assertEquals("--serverHost needs a value.\n" + usage, exitOutput("--serverHost"));
    // A second model argument is also refused with the usage text alone.
    assertEquals(usage, exitOutput("a.xml", "b.xml"));
  }

  /** Runs the parsing with exit and System.out caught; returns what it printed. */
  private static String exitOutput(String... args) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    System.setSecurityManager(new SecurityManager() {
      // Allows every permission, so the finally block can remove this manager again.
      @Override
      public void checkPermission(Permission p) {
      }

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> parse(args));
      // Each refused argument list must exit with status 1.
      assertEquals("exit 1", e.getCause().getMessage());
    } finally {
      System.setSecurityManager(null);
      System.setOut(out);
    }
    return buf.toString();
  }
}
