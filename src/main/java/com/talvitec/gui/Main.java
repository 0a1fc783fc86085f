package com.talvitec.gui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.io2.XMLReader;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import app.inspector.BlacklistResult;
import app.inspector.StaticFieldPreferences;
import app.inspector.ConfirmDialog;
import app.inspector.DtdResolver;
import app.inspector.ExceptionHandler;
import app.inspector.ExportFormatSet;
import app.inspector.ExportGraphicsAdapter;
import app.inspector.NullOutputStream;
import app.inspector.ExportProperties;
import app.inspector.LscDiagramView;
import app.inspector.MessageDialog;
import app.inspector.NumberedText;
import app.inspector.SimulationTracePanel;
import app.inspector.SplashWindow;
import app.inspector.UrlOpenTask;
import app.inspector.XmlViewBuilder;

import org.freehep.graphicsbase.util.UserProperties;

/**
 * The main class of the GUI.
 */
public class Main {


    /** Set when the talvitec.extra property is given. */
    public static final boolean EXTRA_FEATURES = System.getProperty("talvitec.extra") != null;

    /** Set when the talvitec.lsc property is given. */
    public static final boolean LSC = System.getProperty("talvitec.lsc") != null;

    /** Resource file for the default new system */
    public static final String DEFAULT_NEW_SYSTEM =
        "com/talvitec/resource/default.xml";

    /** Resource file for the default reference options */
    public static final String DEFAULT_OPTIONS =
        "com/talvitec/resource/options.xml";

    /**
     * The name of the TALVITEC server engine.
     */
    public static String engineName;

    /** The port of the TALVITEC server engine. */
    public static int serverPort = 2350;

    /** The host of the TALVITEC server engine. */
    public static String serverHost = "localhost";

    /** The path to the TALVITEC server engine. */
    public static String enginePath;

    /** Only the server engine is used. */
    public static boolean serverOnly = false;

    /** Only native components are used. */
    public static boolean nativeOnly = false;

    /** Editor default zoom. */
    public static float defaultEditorZoom = 1f;

    /** Simulator default zoom. */
    public static float defaultSimulatorZoom = 0.75f;

    /** Name of the template to export. */
    public static String exportTemplate = null;

    /** Name of the file to export to. */
    public static String exportFile = null;

    /** Set to false to disable the splash window. */
    public static boolean showSplash = true;


    /** A message queue for show warning messages. */
    public static MessageDialog warning;

    /** A message queue for show choice messages. */
    public static ConfirmDialog choiceError;

    /** A message queue for show error messages. */
    public static MessageDialog infoError;

    /** A message queue for show internal error messages. */
    public static MessageDialog internalError;

    /** The main TALVITEC GUI. */
    private static SystemInspector inspector;

    /** The splash window. */
    private static SplashWindow splash;


    /** Per default antialias is enabled. */
    public static boolean antialias = true;

    /**
     * A bundle for talvitec.jar version info.
     */
    private static ResourceBundle
        bundle = ResourceBundle.getBundle("com.talvitec.resource.talvitec");


    /** Resource bundle for localized messages. */
    public final static ResourceBundle locale = ResourceBundle.getBundle("locale.Main");


    static  {
        // Suppress console output while initializing.
        PrintStream out = System.out;
        // Swallow console output printed while XmlViewBuilder is constructed. The original stream
        // is restored right after, so later output reaches the console again.
        System.setOut(new PrintStream(new NullOutputStream()));
        new XmlViewBuilder();
        System.setOut(out);
    }


    /**
     * The main routine.
     * The routine parse the argument. If a URL is
     * provided, the corresponding file is opened.
     *
     * In general, the following command-line options are accepted:
     * <br><code>java [java_options] [--enginePath path] [--engineName name]
     * [--serverPort port] [--serverHost host] [--server-only] [--native]
     * [--no-splash] [--antialias] [--no-antialias]
     * [--export template file] [--help] [url]</code>
     * <br>
     * where
     * <br>url: a URL of a NTA to open
     * <br>--enginePath: an engine path
     * <br>--engineName: an engine name
     * <br>--serverPort: port number of server (default: 2350)
     * <br>--serverHost: host of server (default: localhost)
     * <br>--server-only: only the server engine is used
     * <br>--native: only native components are used
     * <br>--no-splash: disables the splash screen
     * <br>--antialias: enables antialias feature for graphical editing
     * <br>--no-antialias: disables antialias feature for graphical editing
     * <br>--export template file: exports a template ("system" for all) and quits
     * <br>--help: prints the usage and quits
     * <br>
     * @param args command-line arguments.
     */
    public static void main(String[] args) {
        // The default is 4sec. Change to 100sec
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        // The value is in milliseconds: 100*1000 = 100 seconds before a tooltip disappears.
        toolTipManager.setDismissDelay(100*1000);



        // Check the JVM version.
        String min_version = "1.6";
        // Lexicographic string comparison, e.g. "1.8.0_292".compareTo("1.6") > 0, so that version
        // passes.
        String version = System.getProperty("java.version");
        if (version.compareTo(min_version) < 0) {
            System.err.println(MessageFormat.format(locale.getString("m_versionError"), min_version));
            System.exit(1);
        }

        //Set english resource bundle for Swing
        UIManager.getDefaults().addResourceBundle("locale.Swing");

        // Locate the engine.
        String install_path = getInstallPath();
        String os = System.getProperty("os.name");
        // Engine binary name and folder depend on the OS; anything other than Linux or
        // SunOS/Solaris gets the Windows layout with backslash separators.
        if (os.equals("Linux")) {
            engineName = "server";
            enginePath = install_path + "/bin-Linux/";
        } else if (os.equals("SunOS") || os.equals("Solaris")) {
            engineName = "server";
            enginePath = install_path + "/bin-SunOS/";
        } else {
            engineName = "server.exe";
            enginePath = install_path + "\\bin-Win32\\";

            // Native Windows look by default
            try {
                // If the Windows look and feel is unavailable, the failure is ignored and the
                // default look and feel stays.
                javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception e) { }
        }

        // Any exception in this block shows its text in a dialog and exits with status 1.
        try { // Check the expiration date and the blacklist
            NumberedText nt=ExportGraphicsAdapter.readExpiry();
            // Index -2 shows the stored text and exits. A positive index skips the online check
            // entirely.
            if (nt.index==-2) {
                JOptionPane.showMessageDialog(null, nt.text);
                System.exit(1);
            } else {
                if (nt.index<=0) {
                    BlacklistResult result=ExportGraphicsAdapter.fetchBlacklist();
                    if (!result.ok) {
                        // When the online check fails, index 0 only warns and continues, while a
                        // negative index exits.
                        if (nt.index==0) {
                            ExportGraphicsAdapter.showMessage("Please_restart_TALVITEC_with_Internet",
                            "");
                        } else {
                            ExportGraphicsAdapter.showMessage(
    "Internet_connection_is_required_for_activation", "");
                            System.exit(1);
                        }
                    } else {
                        // An "OK:" reply clears the stored expiry state; any other reply is stored
                        // with a "-1 " prefix, shown, and ends the program.
                        if (result.message.startsWith("OK:")) {
                            ExportGraphicsAdapter.writeExpiry(null);
			    // The text after the three-character "OK:" prefix, trimmed, is compared as a
			    // string with release.version; a greater value counts as newer.
			    if (result.message.substring(3).trim().compareTo
			    		(bundle.getString("release.version"))>0) {
			        ExportGraphicsAdapter.showMessage(
			            "New_version_available", result.message.substring(2));
                            }
                        } else {
                            ExportGraphicsAdapter.writeExpiry("-1 "+result.message);
			    JOptionPane.showMessageDialog(null, result.message);
                            System.exit(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString());
            System.exit(1);
        }

        // Installed before any document is loaded, both by the export path below and by the GUI.
        XMLReader.setXMLResolver(new DtdResolver());

        // Saved preferences are loaded before argument parsing, so command-line options are
        // applied after them.
        StaticFieldPreferences.loadPrefsByName("com.talvitec.gui.MainOptions", "main");


	// Handle command line options
        URL url = parseArguments(args);

	// Export to an external format and quit.
	if (exportTemplate != null) {
	    // Export mode needs both a model URL and an output file; either one missing exits with
	    // status 1.
	    if (url == null) {
                System.err.println(locale.getString("m_provideSpecError"));
		System.exit(1);
	    }
	    if (exportFile == null) {
                System.err.println(locale.getString("m_provideExportFilename"));
		System.exit(1);
	    }
	    try {
		Document doc = new PrototypeDocument().load(url);
		if ("system".equals(exportTemplate)) {
		    // The extension is taken from the first dot of the given name and reused for every
		    // template. Example: "out/d.pdf" writes "out/<template>.pdf" for each template; a name
		    // without a dot gets ".eps".
		    File f = new File(exportFile).getAbsoluteFile();
		    String dir = f.getParent();
		    String name = f.getName();
		    int i = name.indexOf('.');
		    String ext = i < 0 ? ".eps" : name.substring(i);
		    for (AbstractTemplate t = (AbstractTemplate)doc.getFirst(); t != null; t = (AbstractTemplate)t.getNext()) {
			String n = (String)t.getPropertyValue("name");
			exportToFile(t, new File(dir, n + ext).getPath());
		    }
		} else {
		    // A template name that matches nothing exits with status 1 instead of writing an empty
		    // file.
		    AbstractTemplate t = doc.getTemplate(exportTemplate);
		    if (t == null) {
                        System.err.println(MessageFormat.format(locale.getString("m_templateNotFoundError"), exportTemplate));
			System.exit(1);
		    }
		    exportToFile(t, exportFile);
		}
	    } catch (Exception e) {
		e.printStackTrace();
                System.err.println(e.getMessage());
		System.exit(1);
	    }
	    // Export mode always ends here, so the GUI below is never started.
	    System.exit(0);
	}


        // Install new default exception handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());


        // Show the splash screen.
        if (version.compareTo(min_version) >= 0) {
            SplashScreen splashScreen = SplashScreen.getSplashScreen();
            if (splashScreen != null && splashScreen.isVisible()) {
                String splashText = getVersionString() + '.';
                Graphics2D splashGraphics = splashScreen.createGraphics();
                Rectangle splashBounds = splashScreen.getBounds();
                FontMetrics fontMetrics = splashGraphics.getFontMetrics();
                Map desktopHints =
                    (Map)Toolkit.getDefaultToolkit()
                    .getDesktopProperty("awt.font.desktophints");
                if (desktopHints != null) {
                    splashGraphics.addRenderingHints(desktopHints);
                }
                // Centres the text horizontally. Example: bounds width 400 and text width 200 give
                // x = 100.
                int x = ((int)splashBounds.getWidth() -
                    fontMetrics.stringWidth(splashText)) / 2;
                // Baseline placed so the descent ends on the last pixel row. Example: height 300
                // and descent 4 give y = 295.
                int y = (int)splashBounds.getHeight()-1 -
                    fontMetrics.getDescent();
                splashGraphics.drawString(splashText, x, y);
                splashScreen.update();
            }
        }
        else if (showSplash) {
            URL logoUrl = null;
            String logo = bundle.getString("logoImage");
            if (logo != null) {
                logoUrl = ClassLoader.getSystemResource(logo);
            }
            ImageIcon logoImage = null;
            if (logoUrl != null) {
                logoImage = new ImageIcon(logoUrl);
            }
            final Object obj = new Object();
            // wait() requires holding the monitor of obj. Nothing notifies it, so it returns after
            // the 500 ms timeout unless interrupted.
            synchronized (obj) {
                splash = new SplashWindow(logoImage, getVersionString() + '.');
                splash.center();
                splash.setVisible(true);
                try {
                    // Yield briefly so the splash window can show.
                    obj.wait(500);
                }
                catch (InterruptedException ex) {
                }
            }
        }

        // Setup antialiasing.
        if (antialias) {
            // Set before the GUI task is queued, so they are in place before any window is built.
            System.setProperty("awt.useSystemAAFontSettings","on");
            System.setProperty("swing.aatext", "true");
        }

        // Start the user interface.
        SwingUtilities.invokeLater(new UrlOpenTask(url));
    }

    /**
     * Get the installation path.
     */
    public static String getInstallPath() {
        try {
            // For a class loaded from the jar, the text before "talvitec.jar!/..." is the jar's
            // folder. If the mark is absent, lastIndexOf returns -1, substring throws, and the
            // classpath search below runs.
            URL url = ClassLoader.getSystemResource("com/talvitec/gui/Main.class");
            String str = url.getPath();
            String mark = "talvitec.jar!/com/talvitec/gui/Main.class";
            int i = str.lastIndexOf(mark);
            str = str.substring(0, i);
            url = new URL("file", null, str);
            return new File(url.toURI()).getAbsolutePath();
        } catch (Exception e){
            String classpath = System.getProperty("java.class.path");
            for (String p : classpath.split(File.pathSeparator)) {
                // First choice: the folder of talvitec.jar on the classpath. A bare "talvitec.jar" has
                // no parent, so "." is returned.
                if (p.endsWith("talvitec.jar")) { // In bin/
                    File f = new File(p);
                    String bin = f.getParent();
                    if (bin == null) return ".";
                    return bin;
                }
            }
            for (String p : classpath.split(File.pathSeparator)) {
                // Second choice: the parent of a "lib" folder holding any jar.
                if (p.endsWith(".jar")) { // lib/*.jar
                    File f = new File(p).getParentFile();
                    if ("lib".equals(f.getName())) {
                      String bin = f.getParent();
                      if (bin == null) return ".";
                      return bin;
                    }
                }
            }
            return ".";
        }
    }

    /** Parse and set arguments. */
    private static URL parseArguments(String[] args) {
        int i;
        int j;
        // Empty or null arguments are skipped. The first argument not starting with '-' ends
        // option parsing, and j skips the values the option consumed. Example: ["--serverPort",
        // "2350", "m.xml"] consumes 1 value and stops at i = 2.
        for (i = 0; i < args.length; i = j + 1) {
            if (args[i] == null || args[i].length() == 0) {
                j = i;
            }
            else {
                if (args[i].charAt(0) != '-') break;
                j = i+handleOption(i, args);
            }
        }

        // At most one argument may follow the options; a second one prints usage and exits.
        if (i + 1 < args.length) {
            // More than one argument, e.g., more than one URL.
            System.err.println(MessageFormat.format(locale.getString("m_invalidArgument"), args[i + 1]));
            printUsageAndExit();
        }

        if (i < args.length) {
            try {
                // This argument should be an URL.
                return new URL(args[i]);
            } catch (MalformedURLException e1) {
                // Try as file.
                try {
                    // A string that is not a URL becomes a file URL with the text used unchanged
                    // as the path, so relative paths stay relative.
                    return  new URL("file", null, args[i]);
                } catch (MalformedURLException e2) {
                    System.err.println(e2.getMessage());
                    System.exit(1);
                }
            }
        }

        return null; // No URL.
    }

    /**
     * Handles an argument.
     * @return The number of parameters used by option i.
     */
    private static int handleOption(int optionOffset, String[] args) {
        // Returns how many values after the option were used, so parseArguments can skip them.
        int paramsConsumed = 0;
        int currentOffset = optionOffset;
        if ("--antialias".equals(args[currentOffset])) {
            antialias = true;
        }
        else if ("--no-antialias".equals(args[currentOffset])) {
            antialias = false;
        }
        else if ("--engineName".equals(args[currentOffset])) {
            currentOffset++;
            if (args.length > currentOffset && args[currentOffset] != null) {
                engineName = args[currentOffset];
            } else {
                printErrorAndExit(locale.getString("m_handleOption_missingValueEngineName"));
            }
            paramsConsumed++;
        } else if ("--enginePath".equals(args[currentOffset])) {
            currentOffset++;
            if (args.length > currentOffset && args[currentOffset] != null) {
                String p = args[currentOffset];
                String sep = System.getProperty("file.separator");
                // Ensures a trailing separator so engineName can be appended directly. Example:
                // "/opt/bin" becomes "/opt/bin/".
                enginePath = p.endsWith(sep) ? p : p.concat(sep);
            } else {
                printErrorAndExit(locale.getString("m_handleOption_missingValueEnginePath"));
            }
            paramsConsumed++;
        } else if ("--serverPort".equals(args[currentOffset])) {
            currentOffset++;
            if (args.length > currentOffset && args[currentOffset] != null) {
                // A non-numeric value throws NumberFormatException out of main.
                serverPort = Integer.parseInt(args[currentOffset]);
            } else {
                printErrorAndExit(locale.getString("m_handleOption_missingValueServerPort"));
            }
            paramsConsumed++;
        }
        else if ("--serverHost".equals(args[currentOffset])) {
            currentOffset++;
            if (args.length > currentOffset && args[currentOffset] != null) {
                serverHost = args[currentOffset];
            } else {
                printErrorAndExit(locale.getString("m_handleOption_missingValueServerHost"));
            }
            paramsConsumed++;
        }
        else if ("--native".equals(args[currentOffset])) {
            nativeOnly = true;
        }
        else if ("--server-only".equals(args[currentOffset])) {
            serverOnly = true;
        }
        else if ("--no-splash".equals(args[currentOffset])) {
            showSplash = false;
        }
        else if ("--export".equals(args[currentOffset])) {
            // Missing values only print a message here. main later exits when exportTemplate or
            // exportFile is still null. One value is counted as consumed even when the template is
            // missing, and two when both are present.
            showSplash = false;
	    currentOffset++;
            if (args.length < currentOffset + 1 ||
                (args[currentOffset] == null ||
                 args[currentOffset].length() <= 0)) {
                System.out.println(locale.getString("m_handleOption_illegalValueExport"));
            } else {
		exportTemplate = args[currentOffset];
		currentOffset ++;
                if (args.length <= currentOffset ||
                    args[currentOffset] == null ||
                    args[currentOffset].length() <= 0 ) {
                    System.out.println(locale.getString("m_handleOption_illegalValueExport"));
                } else {
		    exportFile = args[currentOffset];
                    paramsConsumed ++;
		}
	    }
            paramsConsumed ++;
        }
        else if ("--help".equals(args[currentOffset])) {
            printUsageAndExit();
        }
        else {
            printErrorAndExit(MessageFormat.format(locale.getString("m_handleOption_unknownOption"), currentOffset));
            paramsConsumed++;
        }
        return paramsConsumed;
    }

    /** Print correct usage and exit. */
    private static void printUsageAndExit() {
        System.out.println(locale.getString("m_usage"));
        System.exit(1);
    }

    /** Print an error message together with correct usage and exit. */
    private static void printErrorAndExit(String message) {
        System.out.println(message);
        printUsageAndExit();
    }




    //
    //
    // Public system information.
    //
    //


    /** Show a small information message dialog. */
    public static void showInfoMessage(String message) {
        JOptionPane.showMessageDialog(null, message, locale.getString("m_showInfo_userInformation"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns a GUI string from the GUI resource bundle.
     */
    public static String getBundleString(String key) {
        return bundle.getString(key);
    }

    /**
     * Returns a localized string, or the key itself if it is missing.
     */
    public static String getLocalizedString(String key) {
        try {
            return locale.getString(key);
        }
        catch (MissingResourceException ex) {
            return key;
        }
    }

    public static void showLocalizedMessage(JFrame frame, final String key,
        final int type) {
        // Both key+".Message" and key+".Title" must exist in the bundle; otherwise
        // MissingResourceException is thrown.
        String message = bundle.getString(key+".Message");
        String title = bundle.getString(key+".Title");
        JOptionPane.showMessageDialog(
            frame, // The parent frame.
            message, // The message.
            title, // The title.
            type);
    }

    /**
     * Get version string.
     */
    public static String getVersionString() {
        return "(Academic) TALVITEC "
            + bundle.getString("release.version")
            + ", "
            + bundle.getString("release.date");
    }

    /**
     * Get the about text used in the about dialog.
     */
    public static String getAboutText() {
        return "TALVITEC "
            + bundle.getString("release.version")
            + ", "
            + bundle.getString("release.date")
            + "<br>Academic and non-commercial use only";
    }

    /**
     * Export a diagram to a file.
     * The output format is given based on the file extension.
     */
    public static void exportToFile(AbstractTemplate t, String file) {
	try {
	    // The stream writes the file only on close, so an unsupported name leaves no file; its
	    // message reaches main's catch, which prints it and exits with status 1.
	    OutputStream os = new CachedOutputStream(new File(file));
            EmptyTranslator translator = new EmptyTranslator();
	    UserProperties pt = ExportProperties.defaults();
	    ExportProperties.setTemplateName(pt, (String)t.getPropertyValue("name"));
	    ExportFormatSet formats = new ExportFormatSet();
	    // Ensure that the specified extension is supported.
	    String name = new File(file).getName();
	    int i1 = name.lastIndexOf('.');
	    // When i1 is -1, the start index is -2, and lastIndexOf then returns -1 rather than
	    // throwing.
	    int i2 = name.lastIndexOf('.', i1 - 1);
	    // Accepted when any of these is a supported format. Example for "d.eps.gz": "gz", then
	    // "eps.gz", then "eps".
	    if (i1 < 0 || !formats.isSupported(name.substring(i1 + 1).toLowerCase()))
	    {
		// If it's not supported, maybe the last extension is a dot-extension?
		if (i2 < 0 || !formats.isSupported(name.substring(i2 + 1, name.length()).toLowerCase()))
		{
		    // If even that isn't supported, maybe we have
		    // name.dot.extension
		    if (i1 < 0 || i2 < 0 || !formats.isSupported(name.substring(i2 + 1, i1).toLowerCase()))
		    {
			throw new IllegalArgumentException(MessageFormat.format(locale.getString("m_handleOption_formatNotSupported"), file));
		    }
		}
	    }
	    if (t instanceof LscTemplate)
            {
		LscDiagramView.exportToStream((LscTemplate)t, os, formats, pt, 1.0);
		}
	    else
	    {
		SimulationTracePanel.exportVector((Template)t, os, formats, pt, translator, 1.0);
	    }
	    os.close();
	} catch (Throwable ex) {
	    // Any throwable, including checked ones, leaves unwrapped. In export mode, main's catch
	    // (Exception) receives it.
	    throw rethrowUnchecked(ex);
	}
    }

    public static File currentDir() {
        return MainOptions.currentDir;
    }

    public static void setCurrentDir(File dir) {
        MainOptions.currentDir = dir;
    }

    public static File getWorkingDirectory() {
        return currentDir();
    }

    /** The main window, owner of the dialogs. */
    public static JFrame getMainFrame() {
        return inspector;
    }

    public static File getExportDir() {
        return (MainOptions.exportDir);
    }

    public static void setExportDir(File dir) {
        MainOptions.exportDir = dir;
    }

    public static File getImportDir() {
        return (MainOptions.importDir);
    }

    public static void setImportDir(File dir) {
        MainOptions.importDir = dir;
    }

    public static void saveOptions() {
        StaticFieldPreferences.savePrefsByName("com.talvitec.gui.MainOptions", "main");
    }


    /**
     * Get a detailed description of the current system.
     * The string holds information on both OS and Java.
     */
    public static String getSystemInfo() {
        final String newline = System.getProperty("line.separator");
        StringBuilder buf = new StringBuilder();
        buf.
            append("Java version: "
                + System.getProperty("java.version")
                + newline).
            append("Java vendor: "
                + System.getProperty("java.vendor")
                + newline).
            append("JVM version: "
                + System.getProperty("java.vm.version")
                + "\n").
            append("JVM vendor: "
                + System.getProperty("java.vm.vendor")
                + "\n").
            append("JVM name: "
                + System.getProperty("java.vm.name")
                + newline).
            append("JRE version: "
                + System.getProperty("java.specification.version")
                + newline).
            append("JRE vendor: "
                + System.getProperty("java.specification.vendor")
                + newline).
            append("JRE name: "
                + System.getProperty("java.specification.name")
                + "\n").
            append("OS name: "
                + System.getProperty("os.name")
                + newline).
            append("OS arch: "
                + System.getProperty("os.arch")
                + newline).
            append("OS version: "
                + System.getProperty("os.version"));
            // No line separator follows the last entry.
            return buf.toString();
    }

    /** This method should be called only from a swing task. */
    public static void startGui(URL url) {
	try {
	    // Any failure here exits before the dialogs below are created.
	    inspector = new SystemInspector();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), locale.getString("m_error"), JOptionPane.INFORMATION_MESSAGE);
            System.exit(1);
        }

        // These dialogs are owned by the inspector window, so they must be created after it.
        // infoError must exist before the catch below uses it.
        warning = new MessageDialog(inspector, locale.getString("m_warning"));
        choiceError = new ConfirmDialog(inspector, locale.getString("m_choose"));
        infoError = new MessageDialog(inspector, locale.getString("m_error"));
        internalError = new MessageDialog(inspector, locale.getString("m_internalError"));

	// Import or open the specified URL.
	try {
	    if (url != null) {
                inspector.openSystem(url);
            } else {
                inspector.newSystem();
            }
	} catch (IOException ex) {
	    // If opening fails, an empty new system is shown, followed by the error text.
	    inspector.newSystem();
	    infoError.show(ex.getMessage());
	}
Main.inspector.setVisible(true);
// The splash window is hidden only after the main window is visible, so there is no gap with
// nothing on screen.
if (splash != null) {
splash.setVisible(false);
splash.dispose();
splash = null;
}
}

    /* Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T
    {
	// The unchecked cast is erased, so the original throwable is thrown as is. The return type
	// lets callers write "throw rethrowUnchecked(x)".
	throw (T)t;
    }

}
