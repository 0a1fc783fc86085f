/*
 * Runs the main application window. It builds the menus and toolbar from an XML layout and hosts
 * the editor, two simulator panels, the verifier and any plugin workspaces as tabs. The model
 * being edited is kept in a SelectionModel that the editor shares. Documents are loaded from URLs
 * into prototype-backed documents, and copies are handed to the engine as tasks; engine results
 * return to the Swing event thread through runnables queued with EventQueue.invokeLater. The
 * counters fileVersion and engineVersion are compared with the document's version to decide when
 * to ask about unsaved changes and when to resubmit the model, and static accessors give the
 * helper classes in app.inspector reach into this frame's private state.
 */
package com.talvitec.gui;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.EngineStub;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.text.html.HTMLDocument;

import app.inspector.ZoomToFitAction;
import app.inspector.ZoomInDoubleAction;
import app.inspector.ZoomInOneAndHalfAction;
import app.inspector.RedoAction;
import app.inspector.ZoomResetAction;
import app.inspector.ZoomOutThreeQuartersAction;
import app.inspector.ZoomOutSixtyThreeAction;
import app.inspector.ZoomOutHalfAction;
import app.inspector.ZoomOutQuarterAction;
import app.inspector.TabZoomInAction;
import app.inspector.TabZoomOutAction;
import app.inspector.ShowAllItemsAction;
import app.inspector.HideAllItemsAction;
import app.inspector.TabChangeListener;
import app.inspector.ConvertSyntaxAction;
import app.inspector.InspectorWindowListener;
import app.inspector.InspectorEngine;
import app.inspector.HyperlinkOpener;
import app.inspector.FileSaveTask;
import app.inspector.DocumentSavedTask;
import app.inspector.TitleUpdater;
import app.inspector.TemplateCollector;
import app.inspector.ClipboardHandler;
import app.inspector.DocumentSubmitTask;
import app.inspector.SystemLoadRunnable;
import app.inspector.SystemRefreshRunnable;
import app.inspector.ShowTopAction;
import app.inspector.DocumentInspectTask;
import app.inspector.EntriesUpdateRunnable;
import app.inspector.PluginFileFilter;
import app.inspector.AboutAction;
import app.inspector.NewSystemAction;
import app.inspector.OpenSystemAction;
import app.inspector.SaveSystemAction;
import app.inspector.SaveSystemAsAction;
import app.inspector.InspectorZoomListener;
import app.inspector.ZoomablePanel;
import app.inspector.XmlViewBuilder;
import app.inspector.InspectorRegistry;
import app.inspector.CheckListDialog;
import app.inspector.SelectionModel;
import app.inspector.FileHandler;
import app.inspector.PluginWorkspacePanel;
import app.inspector.UndoAction;
import app.inspector.CheckSyntaxAction;
import app.inspector.LoadFromEditorAction;
import app.inspector.ExitAction;
import app.inspector.AddTemplateAction;
import app.inspector.DeleteTemplateAction;
import app.inspector.AddLscTemplateAction;
import app.inspector.ImportTemplateAction;

import org.swixml.SwingEngine;

/**
 * The main frame of the system inspector document.
 */
public class SystemInspector extends JFrame implements CommandListener {

  /**
   * Panel of the selected tab, which the zoom listener and zoom actions follow; it starts as the
   * editor and is replaced through setCurrent.
   */
  private ZoomablePanel current;
  /**
   * Holds the document being edited; the editor is built with this same model, so setting its
   * value here changes what the editor works on.
   */
  private SelectionModel currentDocument = new SelectionModel();
  /**
   * Holds the system object built by the engine and is shared by both simulators; openSystem and
   * newSystem set it to null before loading a model.
   */
  private SelectionModel system = new SelectionModel();
  private SelectionModel lscProcess = new SelectionModel();
  private InspectorZoomListener zoomListener = new InspectorZoomListener(this);
  /**
   * One registry is shared by the editor and by every plugin whose constructor takes a Registry.
   */
  private Registry registry = new InspectorRegistry();
  /**
   * The editor, both simulators and the verifier are created during field initialization, before
   * the constructor body runs, with this frame and the shared models.
   */
  private PTEditorTrimmer editor = new PTEditorTrimmer(registry, this, currentDocument);
  private Simulator simulator = new Simulator(this, system);
  private Simulator2 simulatorConcrete = new Simulator2(this, system);
  private Verifier verifier = new Verifier(this);
  private FileHandler loadFile;
  private FileHandler saveFile;

  private FileHandler importFile;

  private static ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");

  /**
   * loadDocument sets engineVersion to -1, meaning nothing from this document has been submitted
   * since loading; needsEngineUpdate then returns true without asking.
   */
  private int fileVersion; // for comparing system in the editor with the
        // one saved on disk
  private int engineVersion; // for comparing the system in the editor with
        // the one on the engine
  private JTabbedPane tabs;
  private HelpBroker hb;
  /**
   * Created and configured at the end of the constructor; every connect, disconnect, submit and
   * system request in this class goes through it.
   */
  private Engine engine;

  public JCheckBoxMenuItem showGuardItem;
  public JCheckBoxMenuItem showSelectionItem;
  public JCheckBoxMenuItem showSyncItem;
  public JCheckBoxMenuItem showUpdateItem;
  public JCheckBoxMenuItem showInvariantItem;
  public JCheckBoxMenuItem showExponentialRateItem;
  public JCheckBoxMenuItem showProbabilityItem;
  public JCheckBoxMenuItem markVisited;
  public JMenuItem showCoverage;

  private JMenuItem insertLscTemplateMenuItem;

  private JToggleButton branchPointToolButton;

  private JToggleButton instanceLineToolButton;
  private JToggleButton messageToolButton;
  private JToggleButton updateToolButton;
  private JToggleButton conditionToolButton;
  private JToggleButton prechartToolButton;

  // menu actions

  // editor
  public AbstractAction undoAction = new UndoAction(this);
  public AbstractAction redoAction = new RedoAction(this);
  public AbstractAction convertAction = new ConvertSyntaxAction(this);
  public AbstractAction helpAction = new ShowTopAction(this);
  public AbstractAction aboutAction = new AboutAction(this);

  // file
  public AbstractAction newSystemAction = new NewSystemAction(this);
  public AbstractAction openSystemAction = new OpenSystemAction(this);
  public AbstractAction saveSystemAction = new SaveSystemAction(this);
  public AbstractAction saveSystemAsAction = new SaveSystemAsAction(this);
  public AbstractAction checkSyntaxAction = new CheckSyntaxAction(this);
  public AbstractAction loadFromEditorAction = new LoadFromEditorAction(this);
  public AbstractAction exitAction = new ExitAction(this);

  // toolbar
  public AbstractAction addTemplateAction = new AddTemplateAction(this);
  public AbstractAction deleteTemplateAction = new DeleteTemplateAction(this);
  public AbstractAction addLscTemplateAction = new AddLscTemplateAction(this);
  /**
   * updateTemplateActions clicks this button to switch back to the select tool.
   */
  private JToggleButton selectButton;
  public AbstractAction importTemplateAction = new ImportTemplateAction(this);

  // view
  public AbstractAction zoomToFitAction = new ZoomToFitAction(this);
  public AbstractAction zoomTo200Action = new ZoomInDoubleAction(this);
  public AbstractAction zoomTo150Action = new ZoomInOneAndHalfAction(this);
  public AbstractAction zoomTo100Action = new ZoomResetAction(this);
  public AbstractAction zoomTo75Action = new ZoomOutThreeQuartersAction(this);
  public AbstractAction zoomTo63Action = new ZoomOutSixtyThreeAction(this);
  public AbstractAction zoomTo50Action = new ZoomOutHalfAction(this);
  public AbstractAction zoomTo25Action = new ZoomOutQuarterAction(this);
  public AbstractAction zoomInAction = new TabZoomInAction(this);
  public AbstractAction zoomOutAction = new TabZoomOutAction(this);
  public AbstractAction showLabelsAllAction = new ShowAllItemsAction(this);
  public AbstractAction showLabelsNoneAction = new HideAllItemsAction(this);

  // options
  public AbstractAction gridOnAction = editor.gridOnAction;

  /**
   * These fields read actions owned by the editor, simulators and verifier. Java runs field
   * initializers in textual order, so they depend on editor, simulator, simulatorConcrete and
   * verifier being declared above; moving those declarations below would make these lines throw a
   * NullPointerException.
   */
  public AbstractAction snapAction = editor.snapAction;
  public AbstractAction coarserAction = editor.coarserAction;
  public AbstractAction tighterAction = editor.tighterAction;

  public AbstractAction snapifyAction = editor.snapifyAction;

  public AbstractAction selectToolAction = editor.selectToolAction;
  public AbstractAction transitionToolAction = editor.transitionToolAction;

  public AbstractAction locationToolAction = editor.locationToolAction;
  public AbstractAction branchPointToolAction = editor.branchPointToolAction;
  public AbstractAction nailToolAction = editor.nailToolAction;

  public AbstractAction saveTemplateToPostScriptAction = editor.saveTemplateToPostScriptAction;

  public AbstractAction showLabelsAction = editor.showLabelsAction;

  public AbstractAction instanceLineToolAction = editor.instanceLineToolAction;
  public AbstractAction prechartToolAction = editor.prechartToolAction;
  public AbstractAction messageToolAction = editor.messageToolAction;
  public AbstractAction conditionToolAction = editor.conditionToolAction;
  public AbstractAction updateToolAction = editor.updateToolAction;

  public AbstractAction viewProcessesAction = simulator.viewProcessesAction;
  public AbstractAction viewVariablesAction = simulator.viewVariablesAction;
  public AbstractAction viewFullDBMAction = simulator.viewFullDBMAction;

  public AbstractAction markVisitedAction = simulator.markVisitedAction;
  public AbstractAction coverageAction = simulator.coverageAction;

  public AbstractAction viewProcessesActionConcr = simulatorConcrete.viewProcessesAction;
  public AbstractAction viewVariablesActionConcr = simulatorConcrete.viewVariablesAction;
  public AbstractAction viewFullDBMActionConcr = simulatorConcrete.viewFullDBMAction;

  // verifier
  public AbstractAction newQueriesAction = verifier.newQueriesAction;
  public AbstractAction openQueriesAction = verifier.openQueriesAction;
  public AbstractAction saveQueriesAction = verifier.saveQueriesAction;
  public AbstractAction saveQueriesAsAction = verifier.saveQueriesAsAction;
  public AbstractAction plotsAction = verifier.plotsAction;

  /**
   * ClipboardHandler is used as a singleton: cut, copy and paste come from static getters, while
   * delete and select-all are taken from the instance.
   */
  private ClipboardHandler clipboardHandler = ClipboardHandler.getInstance();

  public Action cutAction = ClipboardHandler.getCutAction();
  public Action copyAction = ClipboardHandler.getCopyAction();
  public Action pasteAction = ClipboardHandler.getPasteAction();
  public Action deleteAction = clipboardHandler.deleteAction();

  public Action selectAllAction = clipboardHandler.selectAllAction();

  /**
   * With canEdit false or no document, undo, redo and select-all are switched off; otherwise they
   * follow the document's undo history. Every drawing tool and template action is switched off in
   * either case, and only updateTemplateActions and the two setters below turn them back on.
   */
  public final void updateEditorActions(boolean canEdit, boolean isVisible) {
    Document document = getCurrentDocument();
    if (!canEdit || document == null) {
      undoAction.setEnabled(false);
      redoAction.setEnabled(false);
      selectAllAction.setEnabled(false);
      } else {
      undoAction.setEnabled(document.canUndo());
      redoAction.setEnabled(document.canRedo());
      selectAllAction.setEnabled(true);
    }

    selectToolAction.setEnabled(false);
    transitionToolAction.setEnabled(false);

    locationToolAction.setEnabled(false);
    nailToolAction.setEnabled(false);

    addTemplateAction.setEnabled(false);
    deleteTemplateAction.setEnabled(false);
    importTemplateAction.setEnabled(false);

    instanceLineToolAction.setEnabled(false);
    prechartToolAction.setEnabled(false);
    messageToolAction.setEnabled(false);
    conditionToolAction.setEnabled(false);
    updateToolAction.setEnabled(false);
    addLscTemplateAction.setEnabled(false);
    importTemplateAction.setEnabled(false);

    branchPointToolAction.setEnabled(false);
  }

  /**
   * Toggles adding templates alone, leaving the tool actions as they are.
   */
  public final void setAddTemplateEnabled(boolean flag) {
    addTemplateAction.setEnabled(flag);
  }

  public final void setAddLscTemplateEnabled(boolean flag) {
    addLscTemplateAction.setEnabled(flag);
  }

  /**
   * Enables the template actions and chooses the tool set by template kind. With taTemplate true,
   * the transition, location, nail and branch-point tools are on and the instance-line, prechart,
   * message, condition and update tools are off; with false it is the reverse. Delete, add, import
   * and addLscTemplateAction are enabled in both cases.
   */
  public final void updateTemplateActions(boolean compactMode, boolean taTemplate) {
    Document document;
    if ((document = getCurrentDocument()) != null) {
      undoAction.setEnabled(document.canUndo());
      redoAction.setEnabled(document.canRedo());
      selectAllAction.setEnabled(true);
      } else {
      undoAction.setEnabled(false);
      redoAction.setEnabled(false);
      selectAllAction.setEnabled(false);
    }

    selectToolAction.setEnabled(true);

    // When another tool is active, the select button is clicked programmatically, so the switch
    // goes through the same path as a user click; when select is already active, nothing happens.
    if (!editor.getActiveControl().getToolName().equals("select-select-tool")) {
      selectButton.doClick();
    }

    transitionToolAction.setEnabled(taTemplate);
    locationToolAction.setEnabled(taTemplate);
    nailToolAction.setEnabled(taTemplate);

    deleteTemplateAction.setEnabled(true);
    addTemplateAction.setEnabled(true);
    importTemplateAction.setEnabled(true);

    instanceLineToolAction.setEnabled(!taTemplate);
    prechartToolAction.setEnabled(!taTemplate);
    messageToolAction.setEnabled(!taTemplate);
    conditionToolAction.setEnabled(!taTemplate);
    updateToolAction.setEnabled(!taTemplate);
    addLscTemplateAction.setEnabled(true);

    branchPointToolAction.setEnabled(taTemplate);
  }

  /**
   * Builds the frame in a fixed order: help and icons, the XML layout, the four built-in tabs, the
   * plugin tabs, removal of LSC-only controls, the editor as the current panel, the file handlers,
   * and last the engine settings. Any exception from these steps reaches the caller.
   */
  public SystemInspector() throws Exception {
    // initialize help system
    URL hsURL = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");

    // The help set is located with a null class loader, and its broker is kept in hb for the
    // helper classes.
    HelpSet hs = new HelpSet(null, hsURL);
    hb = hs.createHelpBroker();

    // set icons
    String[] icons = { "icon-16x16.png", "icon-24x24.png", "icon-32x32.png", "icon-48x48.png", "icon-64x64.png",
        "icon-96x96.png", "icon-128x128.png" };
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    String javaVersion = System.getProperty("java.version");
    // Version strings compare character by character. "1.5.0" sorts before "1.6" and gets the
    // single flat icon. "1.8.0" and "11" sort after it, since in "11" the second '1' is greater
    // than '.', so they get all seven sizes through setIconImages.
    if (javaVersion.compareTo("1.6") < 0) {
      Image i16x16 = toolkit.createImage(ClassLoader
          .getSystemResource("com/talvitec/resource/images/icon-16x16-flat.png"));
      this.setIconImage(i16x16);
      } else {
      ArrayList<Image> images = new ArrayList<Image>();
      for (int i = 0; i < icons.length; i++) {
        images.add(toolkit.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/" + icons[i])));
      }
      this.setIconImages(images);
    }

    XmlViewBuilder xmlViewBuilder = new XmlViewBuilder(this);
    String xmlFile = "xml/SystemInspector.xml";
    // On macOS a separate layout file replaces the default one; the same builder reads either
    // file.
    if (SwingEngine.isMacOSX()) {
      xmlFile = "xml/SystemInspector_mac.xml";
    }
    // Runs before any use of tabs, the tool buttons or the menu items below.
    xmlViewBuilder.insert(xmlFile, this);

    // si_tabs is split on commas, and its first four parts label the editor, simulator, concrete
    // simulator and verifier tabs in that order; a value with fewer than four parts throws
    // ArrayIndexOutOfBoundsException here.
    String[] tabNames = locale.getString("si_tabs").split(",");
    tabs.addTab(tabNames[0], null, editor, locale.getString("si_tabs_editor_tt"));
    tabs.addTab(tabNames[1], null, simulator, locale.getString("si_tabs_simulator_tt"));
    tabs.addTab(tabNames[2], null, simulatorConcrete, locale.getString("si_tabs_simulatorc_tt"));
    tabs.addTab(tabNames[3], null, verifier, locale.getString("si_tabs_verifier_tt"));

    JMenu optionsMenu;
    optionsMenu = (JMenu) xmlViewBuilder.find("options");
    // The verifier adds its own entries to the menu the layout registers under the name "options".
    verifier.setupMenu(optionsMenu);

    // Plugins load after the four built-in tabs exist, because each plugin tab is placed among the
    // existing tabs by comparing zoom steps.
    loadPlugins(Main.getInstallPath());

    branchPointToolButton.setVisible(true);

    // Without Main.LSC, the five LSC tool buttons and the LSC template menu item are removed from
    // their containers rather than hidden.
    if (!Main.LSC) {
      instanceLineToolButton.getParent().remove(instanceLineToolButton);
      messageToolButton.getParent().remove(messageToolButton);
      updateToolButton.getParent().remove(updateToolButton);
      conditionToolButton.getParent().remove(conditionToolButton);
      prechartToolButton.getParent().remove(prechartToolButton);
      insertLscTemplateMenuItem.getParent().remove(insertLscTemplateMenuItem);
    }

    showProbabilityItem.setVisible(true);

    tabs.addChangeListener(new TabChangeListener(this));

    // The editor starts as the current panel: it gets the zoom listener and is activated, and its
    // zoom abilities decide which zoom actions start enabled.
    current = editor;
    current.addPropertyChangeListener(zoomListener);
    current.activate();
    setZoomActionsEnabled(current.getCanZoom());
    setZoomToFitEnabled(current.getCanZoomToFit());

    // Initialize FileHandler
    String systemExtensions = "ta,xta,xml";
    // Load, save and import each get their own handler with the same three extensions, so the file
    // set on saveFile in saveSystem does not affect the other two.
    loadFile = new FileHandler(this);
    loadFile.addFilter(systemExtensions, "TALVITEC System", true);

    saveFile = new FileHandler(this);
    saveFile.addFilter(systemExtensions, "TALVITEC System", true);

    importFile = new FileHandler(this);
    importFile.addFilter("ta,xta,xml","TALVITEC System", true);

    addWindowListener(new InspectorWindowListener(this));

    // create engine
    engine = new InspectorEngine(this);
    engine.setServerPath(Main.enginePath + Main.engineName);
    engine.setServerPort(Main.serverPort);
    engine.setServerHost(Main.serverHost);
    // nativeOnly takes precedence: with both flags set the mode is LOCAL, serverOnly alone gives
    // SERVER, and neither flag gives BOTH.
    engine.setConnectionMode(Main.nativeOnly ? EngineStub.LOCAL : Main.serverOnly ? EngineStub.SERVER
        : EngineStub.BOTH);
  }

  /**
   * Each read of the current document first calls editor.commitEdits(), so version checks, copies
   * and saves all pass through that step.
   */
  private Document getCurrentDocument() {
    editor.commitEdits();
    return (Document) currentDocument.getValue();
  }

  /**
   * The clone gets a fresh PrototypeDocument instead of the one made by createPrototypeDocument,
   * so nameListener is not attached to the copy handed to engine tasks. A
   * CloneNotSupportedException is rethrown unchecked.
   */
  public final Document copyCurrentDocument() {
    try {
      Document result = (Document) getCurrentDocument().clone();
      result.setPrototype(new PrototypeDocument());
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  // Saving a file

  private void saveDocumentToFile(File saveFile, Document document) {
    // Only names ending in .xta, in any letter case, are first built on the engine: "model.XTA" is
    // checked, while "model.xml" keeps builds true. The file is written whether or not the build
    // succeeds, and the outcome goes to DocumentSavedTask on the event thread.
    String errorMessage = locale.getString("si_saveErrorMessage");

    String name = saveFile.getName();
    String xtaExtension = ".xta";
    boolean isXtaFile = name.toUpperCase().endsWith(xtaExtension.toUpperCase()); // ".xta"
    // file?
    boolean builds = true;
    if (isXtaFile) {
      builds = checkSystemBuilds(document);
    }

    document.save(saveFile);

    EventQueue.invokeLater(new DocumentSavedTask(this, saveFile, document, builds, errorMessage));
  }

  // Loading file

  public final void openSystem(URL file) throws IOException {
    // disconnect the engine and create a new system
    engine.disconnect();
    // The engine is disconnected and the shared system cleared before loading, so no system built
    // from the previous model stays in that model.
    system.setValue(null);

    // load document into the editor
    loadDocument(file);

    // reload the system in Simulator/Verifier
    submitDocumentForSimulation();

    // load query file
    String path = file.getPath();
    // The extension of the model's file name is replaced, so "/work/train.xml" becomes
    // "/work/train.q"; a name without one gets ".q" added, so "/work/train" becomes "/work/train.q".
    path = path.replaceFirst("\\.[^./]*$", "") + ".q";
    if (file.getQuery() != null) {
      path += '?' + file.getQuery();
    }
    try {
      verifier.loadQueries(new URL(file.getProtocol(), file.getHost(), path));
    } catch (Exception e) {
      // ignore: no queries
    }
  }

  // Saving file

  private boolean saveSystem(boolean askForName, boolean synchronous) {
    // Returns true once the model is saved or its save task submitted and the queries handled.
    // Returns false when the user cancels the dialog or any step throws; errors are shown through
    // Main.infoError.
    try {
      boolean savedAs = false;
      saveFile.setFile((File) getCurrentDocument().getPropertyValue("#file"));
      // The dialog is skipped only for a plain save where isPropertyLocal("#file") is true and
      // #file names an existing, writable file; otherwise the user picks a name, starting from
      // #name.
      if (askForName || !getCurrentDocument().isPropertyLocal("#file") || !saveFile.exists() || !saveFile.canWrite()) {
        saveFile.setFile(new File((String) getCurrentDocument().getPropertyValue("#name")));
        if (!saveFile.showSaveDialog(locale.getString("si_saveSystemAs"), "xml")) {
          return false;
        }
        Main.setCurrentDir(saveFile.getFile().getParentFile());
        savedAs = true;
      }
      // confirmDiscardChanges asks for the synchronous mode, so the file is written on the calling
      // thread before it answers; otherwise a FileSaveTask with a copy of the document is handed
      // to the engine.
      if (synchronous) {
        saveDocumentToFile(saveFile.getFile(), copyCurrentDocument());
        } else {
        engine.submit(new FileSaveTask(this, saveFile.getFile(), copyCurrentDocument()));
      }
      // askForName always leads to savedAs being true, so this branch runs only when no dialog was
      // shown. After a save-as, the query file takes the model's base name and is saved under it.
      if (!askForName && !savedAs) {
        verifier.save();
        } else {
        verifier.setQueryFile(saveFile.getFileNameWithoutExtension());
        verifier.saveQueriesAs();
      }
      return true;
    } catch (Exception e) {
      Main.infoError.show(e.toString());
      return false;
    }
  }

  // confirming discard changes

  private boolean confirmDiscardChanges() {
    // The prompt appears only when the document's version differs from fileVersion, which
    // loadDocument sets and helpers update through setFileVersion.
    Document document = getCurrentDocument();
    if (document != null) {
      if (fileVersion != document.getVersion()) {
        Object[] options = new Object[3];
        options[0] = locale.getString("si_saveOptions_save");
        options[1] = locale.getString("si_saveOptions_dontSave");
        options[2] = locale.getString("si_saveOptions_cancel");

        int answer = JOptionPane.showOptionDialog(this, locale.getString("si_unsavedMessage"), locale
            .getString("si_saveSystem"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
            null);

        // showOptionDialog returns the index of the chosen option. Index 0 (Save) equals
        // YES_OPTION and returns the result of a synchronous save; 1 (Don't Save) equals NO_OPTION
        // and falls through to true; 2 (Cancel) and CLOSED_OPTION (-1) return false.
        switch (answer) {
          case JOptionPane.CLOSED_OPTION: // fall-through
          case JOptionPane.CANCEL_OPTION:
            return false;
          case JOptionPane.YES_OPTION:
            return saveSystem(false, true);
          default:
            break;
        }
      }
    }

    return true;
  }

  /**
   * Keeps #file and #name together: a file sets #name to its absolute path, and null clears both.
   */
  private void setFile(File file) {
    getCurrentDocument().setProperty("#file", file);
    if (file != null) {
      getCurrentDocument().setProperty("#name", file.getAbsolutePath());
      } else {
      getCurrentDocument().setProperty("#name", null);
    }
  }

  private void setDocumentName(String name) {
    getCurrentDocument().setProperty("#name", name);
  }

  /**
   * Builds the prototype that every loaded document starts from. The array alternates property
   * keys and values, 26 entries in all, with captions taken from the locale bundle and
   * "<Untitled>" as the default #name.
   */
  public final PrototypeDocument createPrototypeDocument() {
    PrototypeDocument prototype = new PrototypeDocument();
    Object[] properties = { "#tree.label", "#tree.caption",
        "#tree.caption", locale.getString("si_tree_project"),
        "declaration:#tree.label", "#tree.caption",
        "declaration:#tree.caption", locale.getString("si_tree_declarations"),
        "#name", "<Untitled>",
        "system:#tree.label", "#tree.caption",
        "system:#tree.caption", locale.getString("si_tree_systemDeclarations"),
        "#template/#tree.label", "name",
        "#template/declaration:#tree.label", "#tree.caption",
        "#template/declaration:#tree.caption", locale.getString("si_tree_declarations"),
        "#lscTemplate/#tree.label", "name",
        "#lscTemplate/declaration:#tree.label", "#tree.caption",
        "#lscTemplate/declaration:#tree.caption", locale.getString("si_tree_declarations") };
    prototype.setProperties(properties);
    // Because nameListener is attached to #name on each prototype made here, every document loaded
    // through loadDocument reports name changes to the TitleUpdater.
    prototype.getProperty("#name").addListener(nameListener);
    return prototype;
  }

  /**
   * Swaps the current document. This frame stops listening to the old document's commands and
   * listens to the new one, undo and redo follow the new history, and both version counters are
   * reset.
   */
  private void loadDocument(URL documentURL) throws IOException {
    Document document = createPrototypeDocument().load(documentURL);
    if (currentDocument.getValue() != null) {
      ((Document) currentDocument.getValue()).removeCommandListener(this);
    }
    if (document != null) {
      document.addCommandListener(this);
      undoAction.setEnabled(document.canUndo());
      redoAction.setEnabled(document.canRedo());
    }
    currentDocument.setValue(document);

    // A file URL other than the bundled default.xml records #file, so a later plain save can reuse
    // that path. Other protocols and the default model only get a display name, so their first
    // save asks for a location.
    if ("file".equals(documentURL.getProtocol()) && !documentURL.getPath().contains("com/talvitec/resource/default.xml")) {
      setFile(new File(documentURL.getPath()));
      } else {
      setDocumentName(new File(documentURL.getPath()).getName());
    }
    // fileVersion marks the loaded state as unchanged, and engineVersion -1 makes the next
    // needsEngineUpdate return true without a prompt.
    fileVersion = document.getVersion();
    engineVersion = -1;
    editor.setZoomFactor(1.0);
  }

  // Creating default system

  public final void newSystem() {
    // Resets to the bundled default model: disconnects the engine, clears the system and the
    // queries, loads default.xml, drops its file and name, and reconnects. IO failures and engine
    // failures are reported with different dialogs.
    try {
      engine.disconnect();
      system.setValue(null);

      verifier.clearQueries();

      URL file = ClassLoader.getSystemResource("com/talvitec/resource/default.xml");
      loadDocument(file);
      setFile((File) null);
      setDocumentName(null);
      // Setting engineVersion equal to fileVersion makes needsEngineUpdate return false until the
      // document's version changes.
      engineVersion = fileVersion;

      editor.setZoomFactor(1.0);
      engine.connect();
    } catch (IOException e) {
      Main.infoError.show(e.getMessage());
    } catch (EngineException e) {
      Main.infoError.showWithHeading(e.getMessage(), Main.getSystemInfo());
    }
  }

  // Import templates

  public final void importTemplates(Document importDocument) {
    // TemplateCollector fills templates and names as parallel lists, so entry i of the dialog's
    // selection refers to templates.get(i).
    ArrayList<AbstractTemplate> templates = new ArrayList<AbstractTemplate>();
    ArrayList<String> names = new ArrayList<String>();
    importDocument.acceptSafe(new TemplateCollector(this, templates, names));
    boolean[] selection = new boolean[templates.size()];
    String text = locale.getString("si_chooseTemplates");

    try {
      if (CheckListDialog.show(this, text, names.toArray(new String[templates.size()]), selection)) {
        ArrayList<Command> commands = new ArrayList<Command>();
        // The clone, not the template held by importDocument, is imported into the current
        // document. Each selected template becomes an insert command that uses the document's
        // current last element.
        for (int i = 0; i < selection.length; i++) {
          if (selection[i]) {
            Template t = (Template) templates.get(i).clone();
            t.importInto(getCurrentDocument());
            commands.add(new InsertElementCommand(getCurrentDocument(), getCurrentDocument().getLast(), t));
          }
        }
        // All inserts reach the document in a single execute call, after the dialog has closed.
        getCurrentDocument().execute(commands.toArray(new Command[commands.size()]));
      }
    } catch (CloneNotSupportedException e) {
      assert false;
    }
  }

  // updating system on the engine

  public final boolean needsEngineUpdate() {
    // Equal versions mean the engine already has this model. engineVersion -1 returns true without
    // a prompt; any other mismatch asks the user, so an engine version of 5 against a document
    // version of 7 shows the confirmation and returns its answer.
    String text = locale.getString("si_shouldUpdateSystemMessage");

    int documentVersion = getCurrentDocument().getVersion();
    if (documentVersion == engineVersion) {
      return false;
      } else if (engineVersion == -1 || Main.choiceError.confirm(text)) {
      return true;
    }

    return false;
  }

  private void submitSystem() {
    // A copy, not the live document, goes to the engine task.
    Document document = copyCurrentDocument();
    engine.submit(new DocumentSubmitTask(this, document));
  }

  /**
   * Builds both the system and the LSC process for doc on the engine, and returns the system.
   */
  public final TalvitecSystem getEngineSystem(Document doc) {
    ArrayList<String> entries = new ArrayList<String>();
    TalvitecSystem engineSystem = engine.getSystem(doc, entries);
    LscProcess lsc = engine.getLscProcess(doc, entries);
    // Both calls add messages to entries. The results are handed to the Swing thread because this
    // method runs from an engine task.
    EventQueue.invokeLater(new SystemLoadRunnable(this, entries, engineSystem, doc, lsc));
    return engineSystem;
  }

  public final void fetchEngineSystem() {
    // Fetches the engine's current system without sending a document and refreshes the views with
    // it on the event thread.
    TalvitecSystem engineSystem = engine.getSystem();
    EventQueue.invokeLater(new SystemRefreshRunnable(this, engineSystem));
  }

  private void submitDocumentForSimulation() {
    Document document = copyCurrentDocument();
    engine.submit(new DocumentInspectTask(this, document));
  }

  /**
   * Build messages are posted to the event thread; the return value only tells whether the engine
   * produced a system.
   */
  private boolean checkSystemBuilds(Document document) {
    ArrayList<String> entries = new ArrayList<String>();
    TalvitecSystem engineSystem = engine.getSystem(document, entries);
    EventQueue.invokeLater(new EntriesUpdateRunnable(this, entries));
    if (engineSystem != null) {
      return true;
      } else {
      return false;
    }
  }

  // access

  public final Engine getEngine() {
    return engine;
  }

  public final Verifier getVerifier() {
    return verifier;
  }

  public final Simulator getSimulator() {
    return simulator;
  }

  public final TalvitecSystem getTalvitecSystem() {
    return (TalvitecSystem) system.getValue();
  }

  // access for the helper classes

  public static ResourceBundle getLocaleBundle() { return locale; }
  /**
   * Each static accessor takes the frame explicitly, so the helper classes can reach its private
   * state and operations; submitIfOutdated maps to updateSystemIfNeeded and exitApplication to
   * exit.
   */
  public static ZoomablePanel getCurrentTab(SystemInspector si) { return si.current; }
  public static void setCurrent(SystemInspector si, ZoomablePanel panel) { si.current = panel; }
  public static InspectorZoomListener getZoomListener(SystemInspector si) { return si.zoomListener; }
  public static JTabbedPane getTabs(SystemInspector si) { return si.tabs; }
  public static PTEditorTrimmer getEditor(SystemInspector si) { return si.editor; }
  public static Simulator getSimulator(SystemInspector si) { return si.simulator; }
  public static Simulator2 getSimulatorConcrete(SystemInspector si) { return si.simulatorConcrete; }
  public static Verifier getVerifier(SystemInspector si) { return si.verifier; }
  public static Engine getEngine(SystemInspector si) { return si.engine; }
  public static SelectionModel getSystem(SystemInspector si) { return si.system; }
  public static SelectionModel getLscProcess(SystemInspector si) { return si.lscProcess; }
  public static FileHandler getLoadFile(SystemInspector si) { return si.loadFile; }
  public static FileHandler getImportFile(SystemInspector si) { return si.importFile; }
  public static HelpBroker getHelpBroker(SystemInspector si) { return si.hb; }
  /**
   * Goes through getCurrentDocument, so it also calls editor.commitEdits().
   */
  public static Document getDocument(SystemInspector si) { return si.getCurrentDocument(); }
  public static int getFileVersion(SystemInspector si) { return si.fileVersion; }
  public static void setFileVersion(SystemInspector si, int version) { si.fileVersion = version; }
  public static void setEngineVersion(SystemInspector si, int version) { si.engineVersion = version; }
  public static void setFile(SystemInspector si, File file) { si.setFile(file); }
  public static void submitSystem(SystemInspector si) { si.submitSystem(); }
  public static void submitIfOutdated(SystemInspector si) { si.updateSystemIfNeeded(); }
  public static void submitDocumentForSimulation(SystemInspector si) { si.submitDocumentForSimulation(); }
  public static boolean checkSystemBuilds(SystemInspector si, Document document) { return si.checkSystemBuilds(document); }
  public static void saveDocumentToFile(SystemInspector si, File file, Document document) { si.saveDocumentToFile(file, document); }
  public static boolean saveSystemWithOptions(SystemInspector si, boolean askForName, boolean synchronous) { return si.saveSystem(askForName, synchronous); }
  public static boolean confirmDiscardChanges(SystemInspector si) { return si.confirmDiscardChanges(); }
  public static void showAboutDialog(SystemInspector si) { si.showAboutDialog(); }
  public static void exitApplication(SystemInspector si) { si.exit(); }

  // listeners

  EventListener nameListener = new TitleUpdater(this);

  // zooming

  public final void setZoomActionsEnabled(boolean enable) {
    // Covers the fixed zoom levels and stepwise zoom in and out; zoom-to-fit has its own setter
    // because panels report getCanZoom and getCanZoomToFit separately.
    zoomTo200Action.setEnabled(enable);
    zoomTo150Action.setEnabled(enable);
    zoomTo100Action.setEnabled(enable);
    zoomTo75Action.setEnabled(enable);
    zoomTo63Action.setEnabled(enable);
    zoomTo50Action.setEnabled(enable);
    zoomTo25Action.setEnabled(enable);
    zoomInAction.setEnabled(enable);
    zoomOutAction.setEnabled(enable);
  }

  public final void setZoomToFitEnabled(boolean enable) {
    zoomToFitAction.setEnabled(enable);
  }

  // plugins

  /**
   * Load all plugin jars that correspond to the plugin conventions.
   */
  private void loadPlugins(String documentPath) {
    // list all jar files in documentPath
    File pluginDirectory = new File(documentPath, "plugins");
    // Jars are looked for in a plugins folder under the given path. A missing folder, for which
    // listFiles returns null, or an empty one ends the method quietly.
    File[] pluginList = pluginDirectory.listFiles(new PluginFileFilter(this));
    if (pluginList == null || pluginList.length == 0) {
      return;
    }

    URL[] urls = new URL[1];
    Class<?> pluginClass = null;
    for (File plugin : pluginList) {
      try {
        // The jar is opened only to read its manifest and is closed before any class is loaded;
        // classes come from the URLClassLoader created below.
        JarFile jarFile = new JarFile(plugin, false, JarFile.OPEN_READ);
        Manifest manifest = jarFile.getManifest();
        jarFile.close();
        if (manifest == null) {
          System.err.println(plugin + ": no manifest");
          continue;
        }
        Attributes attributes = manifest.getMainAttributes();
        if (attributes == null || attributes.isEmpty()) {
          System.err.println(plugin + ": no Talvitec-Plugin in manifest");
          continue;
        }
        // This main attribute names the plugin's class; jars without it are reported on stderr and
        // skipped.
        String pluginClassName = attributes.getValue("Talvitec-Plugin");
        if (pluginClassName == null) {
          System.err.println(plugin + ": no Talvitec-Plugin in manifest");
          continue;
        }
        urls[0] = plugin.toURI().toURL();
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        // Each plugin gets its own class loader, with the system class loader as parent.
        URLClassLoader pluginClassLoader = new URLClassLoader(urls, systemClassLoader);
        pluginClass = pluginClassLoader.loadClass(pluginClassName);
        Object pluginInstance = null;
        // A constructor taking the shared Registry is tried first. If there is none, or it throws,
        // pluginInstance stays null and the no-argument constructor is tried.
        try {
          Constructor<?> pluginConstructor = pluginClass.getConstructor(new Class[] { Registry.class });
          pluginInstance = pluginConstructor.newInstance(new Object[] { registry });
          } catch (NoSuchMethodException e) {
          // continue
          } catch (InvocationTargetException e) {
        }
        // if the registry-constructor was not found, try the empty
        // constructor
        if (pluginInstance == null) {
          try {
            Constructor<?> pluginConstructor = pluginClass.getConstructor(new Class[0]);
            pluginInstance = pluginConstructor.newInstance(new Object[0]);
            } catch (NoSuchMethodException e) {
            System.err.println(plugin + ": " + e);
            } catch (InvocationTargetException e) {
            System.err.println(plugin + ": " + e);
          }
        }
        // now we load the plugins
        if (pluginInstance != null && pluginInstance instanceof Plugin) {
          Plugin loadedPlugin = (Plugin) pluginInstance;
          for (PluginWorkspace ws : loadedPlugin.getWorkspaces()) {
            PluginWorkspacePanel panel = new PluginWorkspacePanel(ws);
            int step = panel.getZoomStep();
            int index = 0;
            // insert before the first tab with a higher step
            for (; index < tabs.getTabCount(); index++) {
              int currentStep = ((ZoomablePanel) tabs.getComponentAt(index)).getZoomStep();
              if (step < currentStep) {
                break;
              }
            }
            tabs.insertTab(ws.getTitle(), ws.getIcon(), panel, ws.getTitleToolTip(), index);
          }
        }
      } catch (MalformedURLException e) {
        // Each failure is printed with the jar's name, and the loop continues with the next
        // plugin.
        System.err.println(plugin + ": " + e);
      } catch (IOException e) {
        System.err.println(plugin + ": " + e);
      } catch (InstantiationException e) {
        System.err.println(plugin + ": " + e);
      } catch (ClassNotFoundException e) {
        System.err.println(plugin + ": " + e);
      } catch (IllegalAccessException e) {
        System.err.println(plugin + ": " + e);
      }
    }
  }

  // CommandListener

  public void executed(Document document, Command command) {
    // Any executed command can change the undo and redo stacks, so both actions are refreshed.
    undoAction.setEnabled(document.canUndo());
    redoAction.setEnabled(document.canRedo());
  }

  public void undone(Document document, Command command) {
    undoAction.setEnabled(document.canUndo());
    redoAction.setEnabled(document.canRedo());
    // After an undo or redo, the editor selects the element the command modified.
    editor.setSelectedElement((Element) (command.getModifiedElement()));
  }

  public void redone(Document document, Command command) {
    undoAction.setEnabled(document.canUndo());
    redoAction.setEnabled(document.canRedo());
    editor.setSelectedElement((Element) (command.getModifiedElement()));
  }

  // about dialog

  private void showAboutDialog() {
    // The about text is HTML, with the release version filled in through MessageFormat.
    String message = MessageFormat.format(locale.getString("si_aboutMessage"), Main.getBundleString("release.version"));
    JEditorPane pane = new JEditorPane("text/html", message);
    pane.setEditable(false);
    pane.setBackground(getBackground());
    try {
      ((HTMLDocument) pane.getDocument()).getStyleSheet()
          .addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
      // Links get a handler only when Desktop supports BROWSE. A failure while setting this up is
      // reported, and the dialog still opens.
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
          pane.addHyperlinkListener(new HyperlinkOpener(this, desktop, pane));
        }
      }
    } catch (Exception e) {
      Main.infoError.showWithHeading(e.getMessage(), Main.getSystemInfo());
    }
    JOptionPane.showMessageDialog(this, pane, locale.getString("si_aboutMessage_title"),
        JOptionPane.INFORMATION_MESSAGE,
        new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-64x64.png")));
  }

  // send the edited system to the engine if it changed

  private void updateSystemIfNeeded() {
    // needsEngineUpdate may prompt the user; a submit follows only on a yes, or when nothing has
    // been submitted since loading.
    if (needsEngineUpdate()) {
      submitSystem();
    }
  }

  // exiting

  private void exit() {
    // Exit needs both the model and the queries to be saved or discarded, and cancelling either
    // prompt leaves the application running. Only then do MessageSequenceChart.unregister, saving
    // the options and disconnecting the engine run, before System.exit(0).
    if (confirmDiscardChanges()) {
      if (verifier.confirmSaveChanges()) {
        MessageSequenceChart.unregister();
        Main.saveOptions();
        engine.disconnect();
        System.exit(0);
      }
    }
  }

}
