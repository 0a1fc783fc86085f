/*
 * Runs an interactive simulator panel for the selected system: one ProcessDisplayPanel per
 * process, a choice list of outgoing transitions, a variable list, a trace list and an
 * MscScrollPane view. The constructor builds the components from XML, binds keys and listeners,
 * lays out the panels for the current system and submits a SystemTask to the engine. Listeners and
 * actions call the static entry points, which set pending flags; scheduleUpdate then queues a
 * single UpdateRunnable on the event thread. processPendingUpdates applies those flags in a fixed
 * order. The updated flag stays false after a request to the updater until setUpdated is called,
 * and choice selection and random steps wait for it.
 */
package com.talvitec.gui.simulator;

import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.inspector.TransitionHighlighter;
import app.inspector.ZoomablePanel;
import app.inspector.XmlViewBuilder;
import app.inspector.TraceHistory;
import app.inspector.WrapLayout;
import app.inspector.ScenarioDisplayPanel;
import app.inspector.CoverageTracker;
import app.inspector.ProcessDisplayPanel;
import app.inspector.ViewProcessesAction;
import app.inspector.FirstAction;
import app.inspector.LastAction;
import app.inspector.ReplayAction;
import app.inspector.RandomAction;
import app.inspector.LoadTraceAction;
import app.inspector.SaveTraceAction;
import app.inspector.ExportAction;
import app.inspector.ExportSelectionAction;
import app.inspector.MarkVisitedAction;
import app.inspector.CoverageAction;
import app.inspector.ViewVariablesAction;
import app.inspector.SystemObserver;
import app.inspector.ChoiceSelectionListener;
import app.inspector.ChoiceMouseListener;
import app.inspector.ChoiceListModel;
import app.inspector.MscScrollPane;
import app.inspector.TraceSelectionListener;
import app.inspector.SliderChangeListener;
import app.inspector.SystemTask;
import app.inspector.UpdateRunnable;
import app.inspector.ViewFullDBMAction;
import app.inspector.SelectPrevAction;
import app.inspector.SelectNextAction;
import app.inspector.TakeStepAction;
import app.inspector.ToggleAction;
import app.inspector.PrevAction;
import app.inspector.NextAction;
import app.inspector.TransitionCellRenderer;
import app.inspector.StepAction;
import app.inspector.ReplayStepAction;
import app.inspector.TraceCellRenderer;
import app.inspector.TransitionUpdateThread;
import app.inspector.TraceListModel;
import app.inspector.ItemChooser;
import app.inspector.SelectionModel;
import app.inspector.FileHandler;

public class Simulator extends ZoomablePanel implements CommonConstants {

  /**
   * Shared by all instances and the static helpers; getLocaleBundle exposes it to the inspector
   * classes.
   */
  private static ResourceBundle locale = ResourceBundle.getBundle("locale.Simulator");

  /**
   * Horizontal and vertical gap, in pixels, that both WrapLayouts use between panels.
   */
  private static final int DIST = 5;

  private JTextField fileName;

  private MscScrollPane msc;
  private ScenarioDisplayPanel scenarioDisplayPanel;

  private JPanel mainArea;
  private ModePanel innerPanel;
  private JList choiceList;
  private JPanel scenario;
  private JSplitPane bottomSplit;
  private JSplitPane mainSplit;

  private SystemInspector inspector;

  private boolean showFullDBM = false;
  /**
   * Per-variable visibility flags, indexed like the system's variables; updateVariables skips
   * entries set to false, and a null array shows every variable.
   */
  private boolean[] visible;

  private SelectionModel system;
  private SelectionModel lscProcess;
  private int noOfProcesses;

  private TraceListModel trace;
  private TransitionUpdateThread updater;

  private JToggleButton replayButton;
  private JToggleButton randomButton;

  /**
   * Starts as an empty array so the zoom loops and deactivate do nothing before a system has been
   * laid out.
   */
  private ProcessDisplayPanel[] processDisplayPanel = new ProcessDisplayPanel[] {};

  /**
   * The trace state whose outgoing transitions are listed in the choice list; it is compared by
   * identity to decide when to recompute choices.
   */
  private SymbolicState currentState;

  /**
   * The state shown in the variable list and process panels: the source of the selected choice, or
   * currentState when no choice is selected.
   */
  private SymbolicState visibleState;

  private ListSelectionModel selection;

  /**
   * Field initializers run before this body, so every action referenced in the ActionMap below
   * already exists.
   */
  public Simulator(SystemInspector inspector, SelectionModel system) {
    this.inspector = inspector;
    this.system = system;
    // The scenario view is offered only with LSC support.
    this.lscProcess = Main.LSC ? SystemInspector.getLscProcess(inspector) : null;
    setCanZoom(true);

    // An empty model keeps getSelectedTransition and chooseRandomChoice working until the first
    // choices arrive.
    choices = new ChoiceListModel(new ArrayList());
    updater = new TransitionUpdateThread(this);

    trace = new TraceListModel();
    trace.setListener(coverage);
    // covRegistry is told about transitions added to the trace so that it can mark them.
    trace.setTransitionListener(covRegistry);

    //   Input mappings
   
    ActionMap am = getActionMap();

    am.put("selectPrev", selectPrevAction);
    am.put("selectNext", selectNextAction);
    am.put("step", stepAction);
    am.put("toggle", toggleAction);
    am.put("prev", prevAction);
    am.put("next", nextAction);
    am.put("first", firstAction);
    am.put("last", lastAction);
    am.put("replay", replayAction);
    am.put("random", randomAction);

    // WHEN_IN_FOCUSED_WINDOW makes the single-letter keys work while any component in the window
    // has focus, not only this panel.
    InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    im.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
    im.put(KeyStroke.getKeyStroke("X"), "selectNext");

    im.put(KeyStroke.getKeyStroke("Q"), "prev");
    im.put(KeyStroke.getKeyStroke("A"), "next");
    im.put(KeyStroke.getKeyStroke("P"), "replay");
    im.put(KeyStroke.getKeyStroke("R"), "random");
    im.put(KeyStroke.getKeyStroke("F"), "first");
    im.put(KeyStroke.getKeyStroke("L"), "last");

    im.put(KeyStroke.getKeyStroke("ENTER"), "step");
    im.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

    // traceList, bottomSplit, slider, mainArea and the other component fields are not assigned
    // anywhere else in this class, so they must be in place by the time insert returns; every step
    // after it depends on them.
    XmlViewBuilder builder = new XmlViewBuilder(this);
    try {
      builder.insert("xml/Simulator.xml", this);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }

    // The MscScrollPane shares this selection model with the trace list, so both views follow the
    // same selected step.
    selection = traceList.getSelectionModel();

    msc = new MscScrollPane(this.system, trace, selection);
    bottomSplit.setRightComponent(msc);
    JScrollPane sp = (JScrollPane)builder.find("scrollPane");
    // This viewport client property asks Swing to scroll by blitting instead of repainting the
    // whole view.
    sp.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
    sp.getVerticalScrollBar().setUnitIncrement(32);
    sp.getHorizontalScrollBar().setUnitIncrement(32);
    ((ModePanel)builder.find("simControl")).setCaption(locale.getString("s_simulationControl"));
    ((ModePanel)builder.find("innerPanel")).setCaption(locale.getString("s_variables"));

    mainArea.setBackground(PROCESS_FILL_COL);
    mainArea.setLayout(new WrapLayout(FlowLayout.LEFT, DIST, DIST));

    Dictionary<Integer,Component> labels = new Hashtable<Integer,Component>();

    // Slider values map to delays through getReplayDelay: 60 gives 2^6 = 64 ms and 120 gives 2^12
    // = 4096 ms, hence fast on the left and slow on the right.
    labels.put(60, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
    labels.put(120, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));

    slider.setLabelTable(labels);

    TraceCellRenderer r = new TraceCellRenderer(this);
    traceList.setCellRenderer(r);
    // A fixed cell height taken from the renderer spares the list from measuring every row of a
    // long trace.
    traceList.setFixedCellHeight(r.getPreferredSize().height);
    traceList.setModel(trace);
    // A single contiguous interval lets a range of steps be selected, while the lead index still
    // decides the current state.
    traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));

    choiceList.setCellRenderer(new TransitionCellRenderer(this));
    choiceList.setFont(choiceList.getFont().deriveFont(Font.PLAIN));
    variables.setFont(variables.getFont().deriveFont(Font.PLAIN));

    scenario.setBackground(PROCESS_FILL_COL);
    scenario.setLayout(new WrapLayout(FlowLayout.LEFT, DIST, DIST));

    try {
      JPopupMenu menu = (JPopupMenu)builder.render("xml/MSCPopupMenu.xml");
      msc.setComponentPopupMenu(menu);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }

    traceFile = new FileHandler(this.inspector);
    traceFile.setFilter("xtr", "TALVITEC Trace File", true);

    this.system.addObserver(new SystemObserver(this));

    choiceList.addListSelectionListener(new ChoiceSelectionListener(this));
    choiceList.addMouseListener(new ChoiceMouseListener(this));

    traceList.addListSelectionListener(new TraceSelectionListener(this));
    slider.addChangeListener(new SliderChangeListener(this));

    // Lays out the panels first, then asks the engine for the initial state; both return early
    // when no system is selected.
    rebuildDisplay();
    submitSystemTask();
  }

  @Override
  public final int getZoomStep() {
    return 200;
  }

  /**
   * A name the system does not know gives index -1 and changes nothing.
   */
  public final void hideProcess(String name) {
    int i = ((TalvitecSystem)system.getValue()).getProcessIndex(name);
    if (i >= 0) {
      processDisplayPanel[i].setVisible(false);
      mainArea.revalidate();
      mainArea.repaint();
    }
  }

  /**
   * Replaces the whole trace. Coverage marking restarts from trace index 0 before the last element
   * is selected, so the mark loop in processPendingUpdates walks forward from the first
   * transition.
   */
  public final void applyTrace(ArrayList transitions, int start) {
    if (systemHasChanged && system != null) {
      rebuildDisplay();
    }
    
    trace.setTransitions(transitions, start);
    last_selected_trans = 0;
    covRegistry.markTarget( trace.transitionAt(0) );
    selectTraceIndex(trace.getLastIndex());
    // Sets all four update flags, so choices, selection, view and buttons are all recomputed for
    // the new last state.
    requestUpdate();
  }

  @Override
  public final void zoomIn() {
    // Each panel zooms on its own; revalidate then lets the WrapLayout reflow the panels at their
    // new sizes.
    for (ProcessDisplayPanel p: processDisplayPanel) {
      p.zoomIn();
    }

    mainArea.revalidate();
  }

  @Override
  public final void zoomOut() {
    for (ProcessDisplayPanel p: processDisplayPanel) {
      p.zoomOut();
    }

    mainArea.revalidate();
  }

  @Override
  public final void setZoomFactor(double factor) {
    for (ProcessDisplayPanel p: processDisplayPanel) {
      p.setZoom(factor);
    }

    mainArea.revalidate();
  }

  /**
   * Per-panel zoom factors saved by deactivate or after a resize, and reapplied by rebuildDisplay
   * when the layout size has not changed.
   */
  double[] oldZooms = null;

  /**
   * Returns one zoom per current panel, in process index order, matching what setZooms expects.
   */
  private double[] getZooms() {
    double[] zooms = new double[processDisplayPanel.length];

    for (int i = 0; i < processDisplayPanel.length; i++) {
      zooms[i] = processDisplayPanel[i].getZoom();
    }

    return zooms;
  }

  private void setZooms(double[] zooms) {
    // An array saved for a different number of processes is ignored rather than applied to the
    // wrong panels.
    if (zooms.length == processDisplayPanel.length) {

      for (int i = 0; i < zooms.length; i++) {
        processDisplayPanel[i].setZoom(zooms[i]);
      }

    }
  }

  /**
   * Per-process visibility saved by deactivate; reapplied with the same length check as the zooms.
   */
  boolean[] oldVisible = null;

  private void setVisibleProcesses(boolean[] visible) {
    if (visible.length == processDisplayPanel.length) {

      for (int i = 0; i < visible.length; i++) {
         processDisplayPanel[i].setVisible(visible[i]);
      }

      mainArea.revalidate();
      mainArea.repaint();
    }
  }

  /**
   * Set by onSystemChanged and cleared on each rebuildDisplay; activate and applyTrace rebuild
   * when it is set.
   */
  boolean systemHasChanged = false;
  /**
   * Preferred size of mainArea after the last rebuild, used to detect whether the new system lays
   * out differently.
   */
  private Dimension oldDim;

  /**
   * Rebuilds the process panels, coverage histories, variable flags and scenario view for the
   * current system, in that order. Callers that need fresh choices must call submitSystemTask
   * afterwards.
   */
  private void rebuildDisplay() {
    TalvitecSystem sys = (TalvitecSystem)system.getValue();

    // Cleared before the null check, so a rebuild with no system still counts as done.
    systemHasChanged = false;

    if (sys == null) {
      return;
    }

    this.noOfProcesses = sys.getNoOfProcesses();

    processDisplayPanel = new ProcessDisplayPanel[this.noOfProcesses];
    mainArea.removeAll();

    // A fresh array replaces the old histories, so coverage from the previous system is not
    // carried over; each slot is filled from the new panel's coverage model.
    covRegistry.histories = new TraceHistory[this.noOfProcesses];

    for (int i = 0; i < this.noOfProcesses; i++) {
      Process p = sys.getProcess(i);
      processDisplayPanel[i] = new ProcessDisplayPanel(this, p.getName(), p.getTranslator());

      mainArea.add(processDisplayPanel[i]);
      processDisplayPanel[i].setTemplate(p.getTemplate());

      TraceHistory history = processDisplayPanel[i].getCoverageModel();

      covRegistry.histories[i] = history;
      // When coverage is already on, each new history starts tracing at once instead of waiting
      // for the next toggle.
      if (covRegistry.enabled) {
	history.startTracing();
      }
    }

    int v = sys.getNoOfVariables();

    // The array is reused when the variable count is unchanged; in both cases every flag is reset
    // to true below.
    if (visible == null || v != visible.length) {
      visible = new boolean[v];
    }

    while (v-- > 0) {
      visible[v] = true;
    }

    LscProcess p = null;

    // Without an LSC process the bottom split is taken out and the MscScrollPane sits directly in
    // the main split; otherwise the bottom split is restored around it only if it is not already
    // there.
    if (lscProcess == null) {

      mainSplit.remove(bottomSplit);
      mainSplit.setRightComponent(msc);

    } else {

      if (bottomSplit.getParent() != mainSplit) {
        mainSplit.remove(msc);
        bottomSplit.setRightComponent(msc);
        mainSplit.setRightComponent(bottomSplit);
      }

      p = (LscProcess)lscProcess.getValue();
    }

    scenario.removeAll();
    if (p != null) {
      scenarioDisplayPanel = new ScenarioDisplayPanel(this, p.getName(), p.getTranslator());
      scenario.add(scenarioDisplayPanel);
      scenarioDisplayPanel.setTemplate(p.getTemplate());
      // The split was laid out while the scenario was empty.
      bottomSplit.resetToPreferredSizes();
    }

    // The zoom resets to 0.75 and scrolls to the top-left only when the preferred size has
    // changed. Otherwise the zoom and visibility saved by deactivate are restored.
    Dimension dim = mainArea.getPreferredSize();
    // Equal sizes are treated as the same layout; for example, two systems whose panels come to
    // the same width and height keep the previously saved zooms.
    boolean resized = (oldDim == null || oldDim.height != dim.height || oldDim.width != dim.width);
    oldDim = dim;

    if (resized) {
      // The default zoom is stored at once, so a later unchanged-size rebuild restores 0.75
      // instead of stale values.
      setZoomFactor(0.75);
      oldZooms = getZooms();
      // An empty Rectangle at the origin scrolls the view back to the top-left corner.
      mainArea.scrollRectToVisible(new Rectangle());
    } else {
      if (oldZooms != null) {
        setZooms(oldZooms);
      }

      if (oldVisible != null) {
        setVisibleProcesses(oldVisible);
      }

      mainArea.revalidate();
    }

    repaint();
  }
 
  /**
   * The SystemTask runs on the engine; nothing is submitted while no system is selected.
   */
  private void submitSystemTask() {
    TalvitecSystem sys = (TalvitecSystem)system.getValue();

    if (sys == null) {
      return;
    }

    inspector.getEngine().submit(new SystemTask(this, sys));
  }

 // choices;

  private SymbolicTransition getSelectedTransition() {
    // The selection can point past the model when the choices have just been replaced, so the
    // index is range-checked.
    int index = choiceList.getSelectedIndex();

    if (index >= 0 && index < choices.getSize()) {
      return choices.getTransitionAt(index);
    }

    return null;
  }

  /**
   * The selection is cleared before the model is swapped, so listeners never see an index into the
   * new model left over from the old one.
   */
  private void setChoices(ArrayList transitions) {
    choices = new ChoiceListModel(transitions);
    choiceList.clearSelection();
    choiceList.setModel(choices);
  }

  private ChoiceListModel choices;

 // variables;

  private JList variables;

  /**
   * Lists each visible variable as "name = value", then appends the clock constraints of the
   * visible state's polyhedron: all of them when showFullDBM is set, otherwise only the sufficient
   * ones.
   */
  private void updateVariables() {
    TalvitecSystem sys = (TalvitecSystem)system.getValue();

    if (visibleState != null) {
      ArrayList list = new ArrayList(visibleState.getVariables().length);

      int[] vars = visibleState.getVariables();

      for (int i = 0; i < vars.length; i++) {
        // visible is indexed by variable number; it was sized by rebuildDisplay from the same
        // system.
        if (visible == null || visible[i]) {
          list.add(sys.getVariableName(i) + " = " + vars[i]);
        }
      }

      Polyhedron p = visibleState.getPolyhedron();

      if (showFullDBM)
	p.getAllConstraints(list);
      else
	p.getSufficientConstraints(list);

      variables.setListData(list.toArray());

    } else {
      variables.setListData(new Object[0]);
    }
  }

 // trace;

  private boolean applyTransition(SymbolicTransition transition) {
    // Appending is only free at the end of the trace; inserting after an earlier step needs the
    // user's confirmation, and a refusal returns false without changing the trace.
    int index = traceList.getLeadSelectionIndex();
    if (index >= 0 && !trace.isLast(index) &&
        !Main.choiceError.confirm(locale.getString("s_overwriteWarning"))) {
      return false;
    }

    // A selected transition row is moved back to the state row before it, so the new transition is
    // inserted after that state.
    if (TraceListModel.isTransitionIndex(index)) {
      index--;
    }

    // ignore is true only while the trace model changes, and the finally block clears it even if
    // the insertion throws.
    ignore = true;
    try {
      trace.insertTransition(index, transition);
    } finally {
      ignore = false;
    }

    // After insertion the new last state is selected, which triggers the selection listener and
    // the follow-up updates.
    selectTraceIndex(trace.getLastIndex());
   
    return true;
  }

  private JList traceList;

  private boolean ignore = false;

  private void selectTraceIndex(int index) {
    traceList.setSelectedIndex(index);
    traceList.ensureIndexIsVisible(index);
    traceList.revalidate();
  }

  private JSlider slider;

  /**
   * Exponential in the slider value: 60 gives 64 ms, 90 gives 2^9 = 512 ms and 120 gives 4096 ms.
   */
  private int getReplayDelay() {
    return (int) Math.pow(2, (slider.getValue() / 10.0));
  }

  private int chooseRandomChoice() {

    ArrayList candidates;

    // Without coverage, any choice with a non-null target may be picked. With coverage, the
    // candidates come from selectTransitions. Both paths return -1 when nothing is left.
    if (coverage == null) {
      // Transitions with a null target are left out, so a random step never picks one of them.
      candidates = new ArrayList();
      for (int i = 0; i < choices.getSize(); i++) {
	SymbolicTransition t;

	t = choices.getTransitionAt(i);
	if (t.getTarget() != null)
	  candidates.add(Integer.valueOf(i));
      }
    } else {
      candidates = coverage.selectTransitions(choices.getTransitions());
    }

    // An empty candidate list returns -1; processPendingUpdates then stops the run and the
    // selection step clears the choice list.
    if (candidates.isEmpty()) {
      return -1;
    }

    // Picks a uniform index into candidates. Math.random() is below 1, so the index stays below
    // candidates.size().
    return ((Integer) candidates.get((int) (candidates.size() * Math.random()))).intValue();
  }

  /**
   * Enables the trace and view actions only when a system is selected; coverage also needs the
   * inspector's markVisited option. A rebuild postponed while the panel was hidden is done here.
   */
  @Override
  public final void activate() {
    TalvitecSystem sys = (TalvitecSystem)system.getValue();

    loadTraceAction.setEnabled(sys != null);
    saveTraceAction.setEnabled(sys != null);
    viewVariablesAction.setEnabled(sys != null);
    viewFullDBMAction.setEnabled(sys != null);
    viewProcessesAction.setEnabled(sys != null);
    markVisitedAction.setEnabled(sys != null);

    coverageAction.setEnabled(sys != null
			      && inspector.markVisited.isSelected());

    if (systemHasChanged && sys != null) {
      rebuildDisplay();
      submitSystemTask();
    }
  }

  /**
   * Saves the zoom and visibility of every panel so rebuildDisplay can restore them when the panel
   * comes back with an unchanged layout.
   */
  @Override
  public final void deactivate() {
    oldZooms = getZooms();

    boolean[] visible = new boolean[noOfProcesses];

    for (int i = 0; i < noOfProcesses; i++) {
      // noOfProcesses and processDisplayPanel are set together by rebuildDisplay and
      // onSystemChanged, so the index stays within the array.
      visible[i] = processDisplayPanel[i].isVisible();
    }

    oldVisible = visible;

    this.viewProcessesAction.setEnabled(false);
    this.viewVariablesAction.setEnabled(false);
    this.viewFullDBMAction.setEnabled(false);
    this.markVisitedAction.setEnabled(false);
    this.coverageAction.setEnabled(false);
  }

  public AbstractAction viewProcessesAction = new ViewProcessesAction(this);
  public AbstractAction viewVariablesAction = new ViewVariablesAction(this);
  public AbstractAction viewFullDBMAction = new ViewFullDBMAction(this);

  public AbstractAction selectPrevAction = new SelectPrevAction(this);
  public AbstractAction selectNextAction = new SelectNextAction(this);

  /**
   * Even trace index up to which covRegistry marks have been applied; processPendingUpdates marks
   * or unmarks the transitions between it and the new selection.
   */
  private int last_selected_trans = -1; // the last marked transition

  // Simulator's actions;

  public AbstractAction stepAction = new TakeStepAction(this);
  public AbstractAction toggleAction = new ToggleAction(this);
  public AbstractAction prevAction = new PrevAction(this);
  public AbstractAction nextAction = new NextAction(this);
  public AbstractAction firstAction = new FirstAction(this);
  public AbstractAction lastAction = new LastAction(this);
  public AbstractAction replayAction = new ReplayAction(this);
  public AbstractAction randomAction = new RandomAction(this);
  public AbstractAction loadTraceAction = new LoadTraceAction(this);
  public AbstractAction saveTraceAction = new SaveTraceAction(this);
  public AbstractAction exportAction = new ExportAction(this);
  public AbstractAction exportSelectionAction = new ExportSelectionAction(this);
  public AbstractAction markVisitedAction = new MarkVisitedAction(this);
  public AbstractAction coverageAction = new CoverageAction(this);
 
   // utils;

  private Timer timer;
  private FileHandler traceFile;

  /**
   * Pending-work flags read and cleared by processPendingUpdates; any of them can be set between
   * runs and all are handled in one pass.
   */
  private boolean doUpdateChoices = false;
  private boolean doSelectChoice = false;
  private boolean doUpdateView = false;
  private boolean doUpdateButtons = false;
  private boolean doRandomStep = false;
  private boolean doReplayStep = false;
  /**
   * True while an UpdateRunnable is queued; scheduleUpdate queues no second one until
   * clearUpdating resets it.
   */
  private boolean updating = false;
  /**
   * False while choices for currentState are being computed; choice selection and random steps
   * wait until setUpdated sets it back.
   */
  private boolean updated = true;

  /**
   * Requests every view stage except the replay and random steps.
   */
  private void requestUpdate() {
    doUpdateChoices = true;
    doSelectChoice = true;
    doUpdateView = true;
    doUpdateButtons = true;

    scheduleUpdate();
  }

  private void scheduleUpdate() {
    if (!updating) {
      updating = true;
      EventQueue.invokeLater(new UpdateRunnable(this));
    }
  }

  /**
   * Does nothing when no timer runs. Otherwise it stops the timer and re-enables the controls that
   * startReplay and startRandom disabled, each according to current conditions.
   */
  private void stopReplay() {
    if (timer != null) {
      timer.stop();
      timer = null;

      // Step is enabled only when a choice is selected, and saving only when the trace has
      // content.
      stepAction.setEnabled(getSelectedTransition() != null);
      inspector.getVerifier().setEnabled(true);
      randomAction.setEnabled(true);
      replayAction.setEnabled(true);

      loadTraceAction.setEnabled(system.getValue() != null);
      saveTraceAction.setEnabled(trace.getSize() > 0);

      replayButton.setSelected(false);
      randomButton.setSelected(false);

      doUpdateButtons = true;
      scheduleUpdate();
    }
  }

  private CoverageTracker coverage = null;
  private TransitionHighlighter covRegistry = new TransitionHighlighter();

  /**
   * The names and current visibility are shown in a chooser, and the same array is applied only
   * when the chooser returns true.
   */
  public static void chooseVisibleProcesses(Simulator simulator) {
    int n = simulator.noOfProcesses;

    String[] names = new String[n];
    boolean[] visible =  new boolean[n];

    for (int i = 0; i < n; i++) {
      names[i] = ((TalvitecSystem)simulator.system.getValue()).getProcess(i).getName();
      visible[i] = simulator.processDisplayPanel[i].isVisible();
    }

    if (ItemChooser.chooseItems(simulator.inspector, locale.getString("s_visibleProcesses"), names, visible)) {
      simulator.setVisibleProcesses(visible);
    }
  }

  public static void chooseVisibleVariables(Simulator simulator) {
    if (simulator.system.getValue() != null) {
      int n = ((TalvitecSystem)simulator.system.getValue()).getNoOfVariables();
      String[] names = new String[n];

      for (int i = 0; i < n; i++) {
        names[i] = ((TalvitecSystem)simulator.system.getValue()).getVariableName(i);
      }

      // The field itself is passed to the chooser, and the variable list is refreshed when the
      // chooser returns true.
      if (ItemChooser.chooseItems((Frame)simulator.getTopLevelAncestor(), locale.getString("s_visibleVariables"), names, simulator.visible)) {
        simulator.updateVariables();
      }
    }
  }

  /**
   * Assigns and returns the new value; callers must call refreshVariables to redraw the list.
   */
  public static boolean setShowFullDBM(Simulator simulator, boolean b) {
    return simulator.showFullDBM = b;
  }

  public static boolean isShowFullDBM(Simulator simulator) {
    return simulator.showFullDBM;
  }

  public static void refreshVariables(Simulator simulator) {
    simulator.updateVariables();
  }

  public static JList getChoiceList(Simulator simulator) {
    return simulator.choiceList;
  }

  public static ChoiceListModel getChoices(Simulator simulator) {
    return simulator.choices;
  }

  public static SymbolicTransition getSelectedChoice(Simulator simulator) {
    return simulator.getSelectedTransition();
  }

  public static SystemInspector getInspector(Simulator simulator) {
    return simulator.inspector;
  }

  public static boolean applyChoice(Simulator simulator, SymbolicTransition transition) {
    return simulator.applyTransition(transition);
  }

  public static TraceListModel getTrace(Simulator simulator) {
    return simulator.trace;
  }

  public static int getLeadSelectionIndex(Simulator simulator) {
    return simulator.traceList.getLeadSelectionIndex();
  }

  public static void selectTraceIndex(Simulator simulator, int index) {
    simulator.selectTraceIndex(index);
  }

  public static Timer getTimer(Simulator simulator) {
    return simulator.timer;
  }

  /**
   * Has no effect while a timer already runs. Every control that could change the trace during the
   * replay is disabled; ReplayStepAction then fires at the delay the slider gives at start-up.
   */
  public static void startReplay(Simulator simulator) {
    if (simulator.timer == null) {

      simulator.replayAction.setEnabled(true);
      simulator.randomAction.setEnabled(false);
      simulator.loadTraceAction.setEnabled(false);
      simulator.saveTraceAction.setEnabled(false);
      simulator.prevAction.setEnabled(false);
      simulator.nextAction.setEnabled(false);
      simulator.stepAction.setEnabled(false);
      simulator.inspector.getVerifier().setEnabled(false);

      // The delay is read once here; moving the slider later does not change this timer.
      simulator.timer = new Timer(simulator.getReplayDelay(), new ReplayStepAction(simulator));
      simulator.timer.start();

      simulator.replayButton.setSelected(true);
    }
  }

  public static void stopTimer(Simulator simulator) {
    simulator.stopReplay();
  }

  /**
   * Same guard and control lockout as startReplay, but the timer fires StepAction, which drives
   * random steps.
   */
  public static void startRandom(Simulator simulator) {
    if (simulator.timer == null) {
      int delay = simulator.getReplayDelay();

      simulator.replayAction.setEnabled(false);
      simulator.randomAction.setEnabled(true);
      simulator.loadTraceAction.setEnabled(false);
      simulator.saveTraceAction.setEnabled(false);
      simulator.prevAction.setEnabled(false);
      simulator.nextAction.setEnabled(false);
      simulator.stepAction.setEnabled(false);
      simulator.inspector.getVerifier().setEnabled(false);

      simulator.timer = new Timer(delay, new StepAction(simulator));
      simulator.timer.start();

      simulator.randomButton.setSelected(true);
    }
  }

  /**
   * Loads a trace chosen in the open dialog and selects its first element. A cancelled dialog
   * skips the load, but the save action state is refreshed in every case.
   */
  public static void openTraceFile(Simulator simulator) {
    try {
      simulator.traceFile.setOwner(Main.getMainFrame());

      if (simulator.traceFile.showOpenDialog(locale.getString("s_openTraceFile"))) {

        simulator.fileName.setText(simulator.traceFile.getFileName());

        InputStream stream = simulator.traceFile.openStream();

        // A null stream is treated as a missing file and reported with the chosen name.
        if (stream == null) {
          throw new FileNotFoundException();
        }

        try {
          simulator.trace.loadTrace((TalvitecSystem)simulator.system.getValue(), stream);
        } finally {
          // The stream is closed in finally, so a failed load does not leave it open.
          stream.close();
        }

        simulator.selectTraceIndex(0);
      }

    } catch (FileNotFoundException ex) {
      Main.infoError.showError(locale.getString("s_fileNotFoundError") + " " + simulator.traceFile.getFileName());
    } catch (IOException ex) {
      Main.infoError.showError(ex.getMessage());
    } catch (ProtocolException ex) {
      Main.infoError.showError(locale.getString("s_notValidTraceFileError"));
    } catch (Exception ex) {
      // Any other failure leaves the trace out of step with the displayed system, so the panels
      // are rebuilt and the engine is asked for a fresh initial state before the mismatch message
      // is shown.
      simulator.rebuildDisplay();
      simulator.submitSystemTask();
      Main.infoError.showError(locale.getString("trace_mismatch"));
    }

    simulator.saveTraceAction.setEnabled(simulator.trace.getSize() > 0);
  }

  /**
   * A cancelled save dialog returns at once; otherwise the name field is updated before the stream
   * is opened, and stream errors are shown to the user.
   */
  public static void saveTraceFile(Simulator simulator) {
    try {
      simulator.traceFile.setOwner(Main.getMainFrame());

      if (!simulator.traceFile.showSaveDialog(locale.getString("s_saveTraceFile"), "xtr")) {
        return;
      }

      simulator.fileName.setText(simulator.traceFile.getFileName());

      OutputStream stream = simulator.traceFile.createStream();

      if (stream == null) {
        throw new FileNotFoundException(simulator.traceFile.getFileName());
      }

      try {
        simulator.trace.saveTrace(stream);
      } finally {
        stream.close();
      }

    } catch (FileNotFoundException ex) {
      Main.infoError.showError(locale.getString("s_fileNotFoundError") + " " + ex.getMessage());
    } catch (IOException ex) {
      Main.infoError.showError(ex.getMessage());
    }
  }

  public static MscScrollPane getMscPanel(Simulator simulator) {
    return simulator.msc;
  }

  public static TransitionHighlighter getCoverageRegistry(Simulator simulator) {
    return simulator.covRegistry;
  }

  public static JList getTraceList(Simulator simulator) {
    return simulator.traceList;
  }

  public static int setLastSelectedTrans(Simulator simulator, int i) {
    return simulator.last_selected_trans = i;
  }

  public static JPanel getMainArea(Simulator simulator) {
    return simulator.mainArea;
  }

  public static int getNoOfProcesses(Simulator simulator) {
    return simulator.noOfProcesses;
  }

  public static SelectionModel getSystemHolder(Simulator simulator) {
    return simulator.system;
  }

  public static ProcessDisplayPanel[] getProcessDisplayPanels(Simulator simulator) {
    return simulator.processDisplayPanel;
  }

  /**
   * Clears everything tied to the old system at once. A rebuild happens here only while the panel
   * is visible; otherwise activate does it through systemHasChanged.
   */
  public static void onSystemChanged(Simulator simulator) {
    // The trace state and selection are dropped first, so no update run uses a state of the old
    // system.
    simulator.trace.setState(null);
    simulator.traceList.clearSelection();
    simulator.mainArea.removeAll();
    simulator.noOfProcesses = 0;
    simulator.processDisplayPanel = new ProcessDisplayPanel[0];
    simulator.scenarioDisplayPanel = null;
    simulator.visible = null;
    simulator.systemHasChanged = true;

    if (simulator.isVisible()) {
      TalvitecSystem sys = (TalvitecSystem)simulator.system.getValue();

      simulator.loadTraceAction.setEnabled(sys != null);
      simulator.saveTraceAction.setEnabled(simulator.trace.getSize() > 0);

      simulator.viewVariablesAction.setEnabled(sys != null);
      simulator.viewFullDBMAction.setEnabled(sys != null);
      simulator.viewProcessesAction.setEnabled(sys != null);

      simulator.markVisitedAction.setEnabled(sys != null);
      // Coverage needs both a system and the inspector's markVisited option, as in activate.
      simulator.coverageAction.setEnabled((sys != null) && simulator.inspector.markVisited.isSelected());

      if (sys != null) {
        simulator.rebuildDisplay();
        simulator.submitSystemTask();
      }
    }
  }

  /**
   * Recomputes only the displayed state, edges, coverage marks and buttons; the choice list is
   * kept.
   */
  public static void requestViewUpdate(Simulator simulator) {
    simulator.doUpdateView = true;
    simulator.doUpdateButtons = true;
    simulator.scheduleUpdate();
  }

  /**
   * Sets the same flags as requestUpdate, used when the trace selection moves.
   */
  public static void requestSelectionUpdate(Simulator simulator) {
    simulator.doSelectChoice = true;
    simulator.doUpdateChoices = true;
    simulator.doUpdateButtons = true;
    simulator.doUpdateView = true;
    simulator.scheduleUpdate();
  }

  public static int getReplayDelayValue(Simulator simulator) {
    return simulator.getReplayDelay();
  }

  public static CoverageTracker getCoverage(Simulator simulator) {
    return simulator.coverage;
  }

  public static void requestUpdateAll(Simulator simulator) {
    simulator.requestUpdate();
  }

  /**
   * Handles pending flags in order: random step, replay step, choices, choice selection, view,
   * buttons. Earlier stages set the flags of later ones, so one pass carries a change all the way
   * to the buttons.
   */
  public static void processPendingUpdates(Simulator simulator) {
    // Runs only once the choices for the current state are known; when no candidate exists or the
    // user refuses to overwrite later steps, the run stops.
    if (simulator.doRandomStep && simulator.updated) {
      int choice = simulator.chooseRandomChoice();
      if (choice == -1 || !simulator.applyTransition(simulator.choices.getTransitionAt(choice))) {
        simulator.stopReplay();
      }

      simulator.doRandomStep = false;
    }

    if (simulator.doReplayStep) {
      // From a state row the replay moves one row. From a transition row it moves two, unless that
      // row is at size-2, where it moves one. For example, with a trace of size 7 and the lead at
      // 3, it goes to 5, and from 5 (size-2) it goes to 6.
      if (!simulator.trace.isLast(simulator.traceList.getLeadSelectionIndex())) {
        if (!TraceListModel.isStateIndex(simulator.traceList.getLeadSelectionIndex())) {
          if (simulator.traceList.getLeadSelectionIndex() != simulator.trace.getSize()-2) {
            simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 2);
          } else {
            simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 1);
          }
        } else {
          simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 1);
        }
      }

      // Reaching the last element ends the replay, so the timer does not keep firing after the
      // end.
      if (simulator.trace.isLast(simulator.traceList.getLeadSelectionIndex())) {
        simulator.stopReplay();
      }

      simulator.doReplayStep = false;
    }

    if (simulator.doUpdateChoices) {
      int index = simulator.traceList.getLeadSelectionIndex();
      SymbolicState state = null;

      if (index >= 0 && index < simulator.trace.getSize()) {
        // A transition row maps to the state before it, whose outgoing transitions are listed.
        if (TraceListModel.isTransitionIndex(index)) {
          index--;
        }

        state = (SymbolicState)simulator.trace.getElementAt(index);
      }

      // When the state is unchanged, the current choices are kept and no new computation is
      // requested.
      if (simulator.currentState != state) {
        simulator.currentState = state;
       
        // The list is emptied at once, so stale choices from the previous state cannot be selected
        // while the new ones are computed.
        simulator.setChoices(new ArrayList());

        if (state != null) {
          simulator.updated = false;
          // updated is set to false before the request, so the selection stage below waits for
          // setUpdated.
          simulator.updater.requestUpdate();
        } else {
          simulator.updated = true;
        }
      }

      simulator.doUpdateChoices = false;
      // Selection is requested again, so it runs once the new choices are in place.
      simulator.doSelectChoice = true;
    }

    if (simulator.doSelectChoice && simulator.updated) {
      int index = simulator.traceList.getLeadSelectionIndex();

      if (index >= 0 && index < simulator.trace.getSize()) {
        int choice = -1;

        // At the end of the trace a random candidate is preselected as a suggestion for the next
        // step. On a transition row the choice matching that trace transition is selected, and on
        // other state rows nothing is selected.
        if (simulator.trace.isLast(index)) {
          choice = simulator.chooseRandomChoice();
        } else if (!TraceListModel.isStateIndex(index)) {
          choice = simulator.choices.indexOf(simulator.trace.transitionAt(index));
        }

        if (choice >= 0 && choice < simulator.choices.getSize()) {
          simulator.choiceList.setSelectedIndex(choice);
          simulator.choiceList.ensureIndexIsVisible(choice);
          simulator.choiceList.revalidate();
        } else {
          simulator.choiceList.clearSelection();
        }
      }

      simulator.doSelectChoice = false;
      simulator.doUpdateView = true;
      simulator.doUpdateButtons = true;
    }

    if (simulator.doUpdateView) {
      int index = simulator.choiceList.getSelectedIndex();
      // An index outside the current model counts as no selection.
      SymbolicTransition transition = index >= 0 && index < simulator.choices.getSize() ? simulator.choices.getTransitionAt(index) : null;

      SymbolicState state;

      if (transition != null) {
        state = transition.getSource();
        // Blue marks that the variables show the source of the selected choice rather than the
        // state at the trace selection.
        simulator.variables.setForeground(new Color(49,101,255));
      } else {
        state = simulator.currentState;
        simulator.variables.setForeground(Color.BLACK);
      }

      // Locations and variables are refreshed only when the shown state object changes.
      if (simulator.visibleState != state) {
        simulator.visibleState = state;

        if (simulator.visibleState != null) {
          SystemLocation[] locations = state.getLocations();
          for (int i = 0; i < simulator.noOfProcesses; i++) {
            // Each panel takes the location of its own process; the locations array is indexed
            // like processDisplayPanel.
            simulator.processDisplayPanel[i].recordLocation(locations[i].getLocation());
          }
        } else {
          for (ProcessDisplayPanel p: simulator.processDisplayPanel) {
            p.recordLocation(null);
          }
        }

        simulator.updateVariables();
      }

      // All edge marks are cleared first, so only the edges of the current choice stay
      // highlighted.
      for (ProcessDisplayPanel p: simulator.processDisplayPanel) {
	p.recordEdge(null);
      }

      if (transition != null) {
        SystemEdge[] e = transition.getEdges();
        for (int i = 0; i < e.length; i++) {
          SystemEdge se = e[i];
          Process p = se.getProcess();
          // An edge's process index selects the panel that draws it; a synchronised transition
          // highlights one edge in each process involved.
          ProcessDisplayPanel process = simulator.processDisplayPanel[p.getIndex()];
          process.recordEdge(se.getEdge());
        }
      }

      if (simulator.trace.getSize() > 0) {
        // Clearing the low bit rounds the lead index down to an even value, so 5 gives 4 and 4
        // stays 4. Marks are then applied or removed two rows at a time, so moving from 2 to 6
        // marks rows 4 and 6, and moving back to 2 unmarks them.
        index = (simulator.traceList.getLeadSelectionIndex() | 1) - 1;
	if (index > simulator.last_selected_trans) {
	  for (int i = simulator.last_selected_trans + 2; i <= index; i += 2)
	    if (i < simulator.trace.getSize())
              simulator.covRegistry.markTarget(simulator.trace.transitionAt(i));
	}
	else if (index < simulator.last_selected_trans) {
	  for (int i = index + 2; i <= simulator.last_selected_trans; i += 2)
	    if (i < simulator.trace.getSize())
              simulator.covRegistry.unmarkTarget(simulator.trace.transitionAt(i));
	}
	// The new even index becomes the baseline for the next selection move.
	simulator.last_selected_trans = index;
      } else {
	// An empty trace resets the baseline to -1, the same value the field starts with.
	simulator.last_selected_trans = -1;
      }

      simulator.doUpdateView = false;
    }

    if (simulator.doUpdateButtons) {
      int traceIndex = simulator.traceList.getLeadSelectionIndex();
      int choiceIndex = simulator.choiceList.getSelectedIndex();

      // Navigation and stepping are disabled while a replay or random timer runs, matching
      // startReplay and startRandom.
      simulator.prevAction.setEnabled(traceIndex > 0 && simulator.timer == null);
      simulator.nextAction.setEnabled(!simulator.trace.isLast(traceIndex) && simulator.timer == null);
      simulator.stepAction.setEnabled(choiceIndex >= 0 && choiceIndex < simulator.choices.getSize() && simulator.timer == null);

      simulator.doUpdateButtons = false;
    }
  }

  /**
   * Called from the queued runnable; afterwards the next scheduleUpdate queues a new run.
   */
  public static boolean clearUpdating(Simulator simulator, boolean b) {
    simulator.updating = false;
    return false;
  }

  /**
   * Flags one replay step for the next processPendingUpdates run; the caller must still schedule
   * the run.
   */
  public static boolean setReplayStep(Simulator simulator, boolean b) {
    simulator.doReplayStep = true;
    return true;
  }

  public static void triggerUpdate(Simulator simulator) {
    simulator.scheduleUpdate();
  }

  /**
   * Flags one random step; it runs only once the choices for the current state are known.
   */
  public static boolean setRandomStep(Simulator simulator, boolean b) {
    simulator.doRandomStep = true;
    return true;
  }

  public static ResourceBundle getLocaleBundle() {
    return locale;
  }

  public static SymbolicState getCurrentState(Simulator simulator) {
    return simulator.currentState;
  }

  /**
   * Marks the choices as ready, which lets choice selection and pending random steps proceed in
   * the next run.
   */
  public static boolean setUpdated(Simulator simulator, boolean b) {
    simulator.updated = true;
    return true;
  }

  /**
   * Replaces the choice model and clears its selection; callers must call setUpdated and schedule
   * a run before the new choices are selected.
   */
  public static void setChoicesOf(Simulator simulator, ArrayList transitions) {
    simulator.setChoices(transitions);
  }
}
