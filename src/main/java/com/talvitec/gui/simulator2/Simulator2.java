/*
 * Swing panel for stepping through a run of a timed system. It shows a trace list whose rows
 * alternate between states and transition records, a timeline of the transitions enabled in the
 * shown state together with a chosen delay, a Gantt chart, one detail panel per process and a list
 * of variable values. Selecting a trace row or firing a transition hands a state, edges, a time
 * and a delay to the update thread, and onTransitionFired takes a finished step, records it and
 * reloads the enabled transitions. Redraws are batched: request methods set dirty flags,
 * scheduleUpdate queues at most one runnable while updating is set, and updateView redraws the
 * flagged parts. Automatic stepping runs on a timer thread that holds either the trace playback
 * task or the random step task.
 */
package com.talvitec.gui.simulator2;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.inspector.ZoomablePanel;
import app.inspector.XmlViewBuilder;
import app.inspector.GanttPanel;
import app.inspector.GanttModel;
import app.inspector.MscScrollPane2;
import app.inspector.WrapFlowLayout;
import app.inspector.ElementDetailPanel;
import app.inspector.PlaybackTask;
import app.inspector.NextTraceAction;
import app.inspector.PreviousTraceAction;
import app.inspector.FirstTraceAction;
import app.inspector.LastTraceAction;
import app.inspector.GanttZoomFitAction;
import app.inspector.SimulatorListener;
import app.inspector.TimelinePanel;
import app.inspector.TimelineModel;
import app.inspector.GanttZoomInAction;
import app.inspector.GanttZoomOutAction;
import app.inspector.SimulatorUpdateObserver2;
import app.inspector.TransitionClickListener;
import app.inspector.InitialStateLoader;
import app.inspector.AutoStepRunnable;
import app.inspector.SimulatorResetRunnable;
import app.inspector.ChooseProcessesAction;
import app.inspector.ChooseVariablesAction;
import app.inspector.NoOpAction;
import app.inspector.ResetTimeAction;
import app.inspector.ToggleRunAction;
import app.inspector.FireTransitionAction;
import app.inspector.ToggleRandomAction;
import app.inspector.SimulationTimerThread;
import app.inspector.TimeSpinnerModel;
import app.inspector.TraceCellRenderer2;
import app.inspector.SimulationUpdateThread;
import app.inspector.TraceListModel2;
import app.inspector.VisibilityDialog;
import app.inspector.DocumentSource;

public class Simulator2 extends ZoomablePanel implements Constants, ListDataListener, ListSelectionListener, SimulatorListener {
    /**
     * Bundle for every user-facing string of the panel, such as slider labels, dialog titles and
     * the cannot-evaluate message.
     */
    protected static ResourceBundle locale = ResourceBundle.getBundle("locale.Simulator");
    /**
     * Horizontal and vertical gap, in pixels, between process panels in the wrapping flow layout
     * of the main area.
     */
    protected static final int DIST = 5;
    public SystemInspector inspector;
    public TraceListModel2 traceModel;
    public DocumentSource system;
    /**
     * State whose locations and values are shown. It is null while no trace row is selected, it is
     * replaced by onTransitionFired, and fireTransition refuses to run without it.
     */
    public ConcreteState currentState;
    /**
     * Its scale of six decimals matches the six decimals that delays are rounded to in
     * simulateRandomStep.
     */
    public final BigDecimal spinnerStepSize = new BigDecimal("0.100000");
    protected JSpinner currentTimeSpinner;
    protected JSpinner delaySpinner;
    protected TimeSpinnerModel currentTimeModel;
    protected TimeSpinnerModel delayModel;
    protected JScrollPane choicePane;
    protected JScrollPane processScrollPane;
    protected TimelinePanel choiceView;
    public TimelineModel choiceViewModel;
    protected JButton fireTransitionButton;
    protected JSlider slider;
    protected JList variables;
    public JList traceList;
    protected JPanel mainArea;
    protected JScrollPane ganttPane;
    public GanttPanel ganttView;
    public GanttModel ganttViewModel;
    /**
     * Starts set, and is set again by resetSimulation and fireTransition; other classes read it
     * with wasGanttTransitionFired and clear it with clearGanttTransitionFired.
     */
    private boolean ganttATransitionWasFired;
    /**
     * One show flag per variable followed by one per clock, in the order used by updateView and
     * chooseVisibleVariables. It is null after resetSimulation until createProcessPanels fills it.
     */
    protected boolean[] visible;
    /**
     * One panel per process, where the array index equals the process index. It starts empty so
     * that the zoom, deactivate and updateView loops run harmlessly before any system is loaded.
     */
    protected ElementDetailPanel[] processDisplayPanel;
    protected final String CANNOT_EVALUATE_MESSAGE;
    /**
     * Dirty flags read by updateView; each one is cleared once its part of the view has been
     * redrawn.
     */
    private boolean doUpdateLocations;
    private boolean doUpdateVariables;
    private boolean doUpdateEdges;
    private boolean doUpdateActions;
    private boolean doUpdateDelay;
    /**
     * Margin added to or subtracted from a strict limit so that a random delay lands strictly
     * inside it.
     */
    public static BigDecimal EPSILON;
    /**
     * True while an update runnable is queued; it stays true until clearUpdating is called.
     */
    private boolean updating;
    /**
     * Only while this is true does updateView re-enable actions; otherwise the action flag stays
     * set for a later run.
     */
    private boolean updated;
    private SimulationUpdateThread updater;
    /**
     * Preferred size of the main area after the last panel build, used to tell whether a rebuild
     * has the same layout.
     */
    private Dimension oldDim;
    private MscScrollPane2 msc;
    private SimulationTimerThread simulationThread;
    /**
     * The two timer tasks are created once and recognised by reference in toggleSimulation and
     * isRandomSimulating, so they must never be replaced.
     */
    private final Runnable simulateTraceRunnable;
    private final Runnable simulateRandomRunnable;
    public AbstractAction viewProcessesAction;
    public AbstractAction viewVariablesAction;
    public AbstractAction viewFullDBMAction;
    public AbstractAction resetDelayAction;
    public AbstractAction toggleAutomaticTimeAction;
    public AbstractAction fireTransitionAction;
    public AbstractAction randomAction;
    public AbstractAction nextAction;
    public AbstractAction prevAction;
    public AbstractAction firstAction;
    public AbstractAction lastAction;
    public AbstractAction ganttZoomInAction;
    public AbstractAction ganttZoomOutAction;
    public AbstractAction ganttZoomFitAction;
    /**
     * Both export actions delegate to the message chart pane and differ only in the flag passed to
     * exportChart.
     */
    public AbstractAction exportAction = new AbstractAction() {
        public void actionPerformed(java.awt.event.ActionEvent e) { msc.exportChart(false); }
    };
    public AbstractAction exportSelectionAction = new AbstractAction() {
        public void actionPerformed(java.awt.event.ActionEvent e) { msc.exportChart(true); }
    };
    /**
     * Set by resetSimulation and cleared by createProcessPanels; when activate finds it set, it
     * builds the panels.
     */
    boolean systemHasChanged;
    /**
     * Per-panel zooms and visibility saved by deactivate; createProcessPanels restores them only
     * when the layout size is unchanged.
     */
    double[] oldZooms;
    boolean[] oldVisible;

    /**
     * Creates the models first, then builds the layout from XML, then wires views to models, and
     * leaves every stepping control disabled.
     */
    public Simulator2(final SystemInspector inspector, final DocumentSource system) {
        this.ganttATransitionWasFired = true;
        // An empty array rather than null, so loops over the panels do nothing before the first
        // build.
        this.processDisplayPanel = new ElementDetailPanel[0];
        this.CANNOT_EVALUATE_MESSAGE = Simulator2.locale.getString("s_updateThread_cannotEvaluateMessage");
        this.doUpdateLocations = false;
        this.doUpdateVariables = false;
        this.doUpdateEdges = false;
        this.doUpdateActions = false;
        // Selecting a trace row restores the delay of its step (valueChanged).
        this.doUpdateDelay = true;
        this.updating = false;
        this.updated = false;
        // The actions and tasks all receive this panel and call back into it.
        this.simulateTraceRunnable = new PlaybackTask(this);
        this.simulateRandomRunnable = new AutoStepRunnable(this);
        this.viewProcessesAction = new ChooseProcessesAction(this);
        this.viewVariablesAction = new ChooseVariablesAction(this);
        this.viewFullDBMAction = new NoOpAction(this);
        this.resetDelayAction = new ResetTimeAction(this);
        this.toggleAutomaticTimeAction = new ToggleRunAction(this);
        this.fireTransitionAction = new FireTransitionAction(this);
        this.randomAction = new ToggleRandomAction(this);
        this.nextAction = new NextTraceAction(this);
        this.prevAction = new PreviousTraceAction(this);
        this.firstAction = new FirstTraceAction(this);
        this.lastAction = new LastTraceAction(this);
        this.ganttZoomInAction = new GanttZoomInAction(this);
        this.ganttZoomOutAction = new GanttZoomOutAction(this);
        this.ganttZoomFitAction = new GanttZoomFitAction(this);
        this.systemHasChanged = false;
        this.oldZooms = null;
        this.oldVisible = null;
        this.inspector = inspector;
        this.system = system;
        this.setCanZoom(true);
        this.system.addObserver(new SimulatorUpdateObserver2(this));
        this.ganttViewModel = new GanttModel();
        this.simulationThread = new SimulationTimerThread(this);
        final TimelineModel timelineModel = new TimelineModel();
        if (this.choiceViewModel != null) {
            this.choiceViewModel.listeners.remove(SimulatorListener.class, this);
        }
        this.choiceViewModel = timelineModel;
        // Registered as SimulatorListener so that the timeline's callbacks, such as
        // selectionChanged, reach this panel.
        this.choiceViewModel.addListener(this);
        final TraceListModel2 traceListModel = new TraceListModel2();
        if (this.traceModel != null) {
            this.traceModel.removeListDataListener(this);
        }
        this.traceModel = traceListModel;
        // With this listener, intervalAdded selects the last added row, so a newly recorded step
        // becomes the selection.
        this.traceModel.addListDataListener(this);
        this.delayModel = new TimeSpinnerModel(this, 1);
        this.currentTimeModel = new TimeSpinnerModel(this, 0);
        final XmlViewBuilder viewBuilder;
        try {
            (viewBuilder = new XmlViewBuilder(this)).insert("xml/Simulator2.xml", this);
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
        // The timer thread receives the slider's change events.
        this.slider.addChangeListener(this.simulationThread);
        this.choiceView = new TimelinePanel(this.choiceViewModel);
        this.choiceView.addMouseListener(new TransitionClickListener(this));
        // SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll instead of copying pixels.
        this.choicePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        this.choicePane.setViewportView(this.choiceView);
        // The Gantt panel is given the horizontal scroll bar of its own pane.
        this.ganttView = new GanttPanel(this.ganttViewModel, this.ganttPane.getHorizontalScrollBar());
        this.ganttPane.setViewportView(this.ganttView);
        this.ganttPane.setEnabled(true);
        this.ganttPane.setVisible(true);
        this.ganttPane.setAutoscrolls(true);
        this.ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        this.ganttPane.getViewport().setAutoscrolls(true);
        this.ganttPane.getVerticalScrollBar().setUnitIncrement(20);
        this.mainArea.setBackground(Constants.PROCESS_FILL_COL);
        this.mainArea.setLayout(new WrapFlowLayout(FlowLayout.LEFT, DIST, DIST));
        // The slider is labelled fast at 10 and slow at 100, so a lower value means faster
        // stepping.
        final Dictionary labelTable;
        (labelTable = new Hashtable()).put(10, new JLabel(Simulator2.locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        labelTable.put(100, new JLabel(Simulator2.locale.getString("s_slider_slow"), SwingConstants.LEFT));
        this.slider.setLabelTable(labelTable);
        this.delaySpinner.setModel(this.delayModel);
        this.currentTimeSpinner.setModel(this.currentTimeModel);
        // The editors size to the first value shown ("0"); room for times with six decimals.
        ((JSpinner.DefaultEditor) this.delaySpinner.getEditor()).getTextField().setColumns(8);
        ((JSpinner.DefaultEditor) this.currentTimeSpinner.getEditor()).getTextField().setColumns(8);
        this.traceList.addListSelectionListener(this);
        final TraceCellRenderer2 cellRenderer = new TraceCellRenderer2(this);
        this.traceList.setCellRenderer(cellRenderer);
        // A fixed height taken from the renderer spares the list from measuring every row, which
        // matters as the trace grows.
        this.traceList.setFixedCellHeight(cellRenderer.getPreferredSize().height);
        this.traceList.setModel(this.traceModel);
        // Single-interval selection is allowed, but every method here reads only getSelectedIndex,
        // which is the first selected row.
        this.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // deriveFont with an int argument sets the style, not the size.
        this.traceList.setFont(this.traceList.getFont().deriveFont(Font.PLAIN));
        this.variables.setFont(this.variables.getFont().deriveFont(Font.PLAIN));
        this.updater = new SimulationUpdateThread(this);
        // The chart shares the trace model and the selection model of traceList, so selecting a
        // step in either view selects it in both.
        this.msc = new MscScrollPane2(this.system, this.traceModel, this.traceList.getSelectionModel());
        ((JSplitPane) viewBuilder.find("mainSplit")).setRightComponent(this.msc);
        try {
            this.msc.setComponentPopupMenu((JPopupMenu) viewBuilder.render("xml/MSCPopupMenu.xml"));
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
        // Asks the viewport to blit when scrolling, unlike the two panes set to simple scroll mode
        // above.
        this.processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        this.processScrollPane.getVerticalScrollBar().setUnitIncrement(32);
        this.processScrollPane.getHorizontalScrollBar().setUnitIncrement(32);
        // Every stepping control starts disabled; updateView enables them from the trace and
        // timeline once updated is set.
        this.choiceView.setEnabled(false);
        this.ganttView.setEnabled(true);
        this.resetDelayAction.setEnabled(false);
        this.toggleAutomaticTimeAction.setEnabled(false);
        this.fireTransitionAction.setEnabled(false);
        this.randomAction.setEnabled(false);
        this.nextAction.setEnabled(false);
        this.prevAction.setEnabled(false);
        this.firstAction.setEnabled(false);
        this.lastAction.setEnabled(false);
        this.delaySpinner.setEnabled(false);
        this.currentTimeSpinner.setEnabled(false);
    }

    public final void fireTransition() {
        // Needs a selected transition in the timeline model. Its edges and the delay are read
        // before the model is reset below.
        final SystemEdgeSelect[] edges = this.choiceViewModel.transitions[this.choiceViewModel.selectedIndex].getEdges();
        final BigDecimal boundaryDelay = this.choiceViewModel.delay;
        if (this.currentState == null) {
            throw new IllegalStateException("Attempt to fire a transition while no state was selected");
        }
        // The time of the selected state, or of the state just before a selected transition row;
        // the delay is sent separately.
        final BigDecimal time = this.getSelectedTime(BigDecimal.ZERO);
        this.choiceViewModel.reset();
        // Marks that a transition was fired; the flag is read and cleared through
        // wasGanttTransitionFired and clearGanttTransitionFired. It is set before the update is
        // queued, which the update thread may take at once.
        this.ganttATransitionWasFired = true;
        // Firing is asynchronous: nothing here changes the trace, which is updated only when the
        // finished step reaches onTransitionFired.
        this.updater.enqueueUpdate(this.currentState, edges, time, boundaryDelay);
    }

    /**
     * Returns a new list of the timeline's transitions whose isSelectable is true, in their
     * original order, or an empty list when there are none.
     */
    private ArrayList getSelectableTransitions() {
        final ConcreteTransition[] transitions = this.choiceViewModel.transitions;
        final ArrayList<ConcreteTransition> list = new ArrayList<ConcreteTransition>();
        for (int i = 0; i < transitions.length; ++i) {
            if (transitions[i].isSelectable()) {
                list.add(transitions[i]);
            }
        }
        return list;
    }

    /**
     * Chooses a random selectable transition, selects it in the timeline and sets a random delay
     * within its start and end limits. It returns false when nothing is selectable or the chosen
     * delay breaks a limit, and both callers in onTransitionFired then stop the simulation.
     */
    private boolean simulateRandomStep() {
        final ArrayList list;
        if ((list = this.getSelectableTransitions()).size() > 0) {
            // Math.random is below 1, so the index lies in 0 to size minus 1; with three
            // transitions and 0.7 the index is 2.
            final ConcreteTransition concreteTransition = (ConcreteTransition) list.get((int) (list.size() * Math.random()));
            final SystemEdgeSelect[] edges = concreteTransition.getEdges();
            this.choiceViewModel.selectByEdges(edges);
            this.getSelectedTime(BigDecimal.ZERO);
            final Limit startSelect = concreteTransition.getStartSelect();
            final BigDecimal lower = startSelect.getValue();
            // A strict lower limit is moved inward: strict 2 gives 2.001.
            final BigDecimal from = startSelect.isStrict() ? lower.add(Simulator2.EPSILON) : lower;
            final Limit endSelect = concreteTransition.getEndSelect();
            final BigDecimal upper = endSelect.getValue();
            // A null upper value means the transition has no upper limit.
            if (upper != null) {
                final BigDecimal to = endSelect.isStrict() ? upper.subtract(Simulator2.EPSILON) : upper;
                BigDecimal delay;
                if (from.compareTo(to) <= 0) {
                    // Uniform between from and to, truncated to six decimals so it never passes
                    // to. For example, from 2.001, to 4.999 and a random value of 0.5 give 2.001 +
                    // 1.499 = 3.500000.
                    delay = from.add(to.subtract(from).multiply(new BigDecimal(Math.random())).setScale(6, RoundingMode.DOWN));
                } else {
                    // When the limits are closer than twice EPSILON, from passes to, so the
                    // midpoint of the raw limits is used: strict 1 and strict 1.001 give 1.0005.
                    delay = lower.add(new BigDecimal("0.5").multiply(upper.subtract(lower)));
                }
                // Rejects a delay that breaks a limit, taking strictness into account. For
                // example, strict limits of 1 and 1 give from 1.001 above to 0.999, a midpoint of
                // 1, and since 1 equals the strict lower limit the step fails.
                if (startSelect.isStrict() && delay.compareTo(lower) <= 0 || delay.compareTo(lower) < 0 || endSelect.isStrict() && delay.compareTo(upper) >= 0 || delay.compareTo(upper) > 0) {
                    return false;
                }
                this.setDelay(delay.setScale(6, RoundingMode.HALF_UP));
                return true;
            } else {
                // No upper bound: pick an unbounded random delay above the lower limit
                final BigDecimal delay = from.add(new BigDecimal("10").multiply(BigDecimal.ONE.divide(BigDecimal.ONE.subtract(new BigDecimal(Math.random())), MathContext.DECIMAL128))).setScale(6, RoundingMode.HALF_UP);
                this.setDelay(delay);
                return true;
            }
        }
        return false;
    }

    public final void hideProcess(final String name) {
        final int processIndex;
        // A name the system does not know gives a negative index and is ignored. The panels must
        // already be built for the found index.
        if ((processIndex = ((TalvitecSystem) this.system.getSystem()).getProcessIndex(name)) >= 0) {
            this.processDisplayPanel[processIndex].setVisible(false);
            this.mainArea.revalidate();
            this.mainArea.repaint();
        }
    }

    @Override
    public final void zoomIn() {
        // Each panel zooms by its own step; revalidate makes the wrapping layout flow again at the
        // new sizes.
        for (final ElementDetailPanel elementDetailPanel : this.processDisplayPanel) {
            elementDetailPanel.zoomIn();
        }
        this.mainArea.revalidate();
    }

    @Override
    public final void zoomOut() {
        for (final ElementDetailPanel elementDetailPanel : this.processDisplayPanel) {
            elementDetailPanel.zoomOut();
        }
        this.mainArea.revalidate();
    }

    public final void selectNextTrace() {
        final int selectedIndex;
        // Moves down one row, which may be a transition record rather than a state. It does
        // nothing without a selection or on the last row.
        if ((selectedIndex = this.traceList.getSelectedIndex()) >= 0 && selectedIndex < this.traceModel.getSize() - 1) {
            this.selectTraceIndex(selectedIndex + 1);
        }
    }

    public final void selectPreviousTrace() {
        final int selectedIndex;
        // Does nothing on row 0 or when nothing is selected.
        if ((selectedIndex = this.traceList.getSelectedIndex()) > 0 && selectedIndex < this.traceModel.getSize()) {
            this.selectTraceIndex(selectedIndex - 1);
        }
    }

    public final void selectFirstTrace() {
        if (this.traceModel.getSize() == 0) {
            return;
        }
        // Jumps to the first row only when some row is already selected.
        if (this.traceList.getSelectedIndex() < 0) {
            return;
        }
        this.selectTraceIndex(0);
    }

    public final void selectLastTrace() {
        // On an empty trace, size minus 1 is −1, which equals "no selection", so the method
        // returns. On a non-empty trace with nothing selected it selects the last row.
        if (this.traceList.getSelectedIndex() == this.traceModel.getSize() - 1) {
            return;
        }
        this.selectTraceIndex(this.traceModel.getSize() - 1);
    }

    @Override
    public final void setZoomFactor(final double zoom) {
        // One zoom for every panel; createProcessPanels applies 0.75 after a layout change.
        for (final ElementDetailPanel elementDetailPanel : this.processDisplayPanel) {
            elementDetailPanel.setZoom(zoom);
        }
        this.mainArea.revalidate();
    }

    private void applyZooms(final double[] zooms) {
        // Saved zooms are ignored when the number of processes has changed since they were taken.
        if (zooms.length == this.processDisplayPanel.length) {
            for (int i = 0; i < zooms.length; ++i) {
                this.processDisplayPanel[i].setZoom(zooms[i]);
            }
        }
    }

    /**
     * Moves to an absolute time, which is the selected state's time plus the delay. Selecting a
     * row runs valueChanged at once, and that restores the step's delay, so setDelay must come
     * after it to win. For example, a time of 7.5 that finds a state at row 4 with time 5 selects
     * row 4 and sets the delay to 2.5. At row 0 or below, the whole time becomes the delay.
     */
    public final void seekTime(final BigDecimal time) {
        if (time.compareTo(this.getCurrentTime()) != 0) {
            final int stateIndex = this.traceModel.findStateIndex(time);
            this.selectTraceIndex(stateIndex);
            if (stateIndex > 0) {
                this.setDelay(time.subtract(((ConcreteState) this.traceModel.getElementAt(stateIndex)).getTime()));
            } else {
                this.setDelay(time);
            }
        }
    }

    public final BigDecimal getCurrentTime() {
        // The selected state's time plus the timeline delay, or the delay alone when no row is
        // selected.
        return this.getSelectedTime(this.choiceViewModel.delay);
    }

    /**
     * With rows state t=0, record, state t=3: selecting row 1 uses the time 0 of row 0, and row 2
     * uses 3; the offset is added in either case.
     */
    private BigDecimal getSelectedTime(final BigDecimal offset) {
        final int selectedIndex;
        if ((selectedIndex = this.traceList.getSelectedIndex()) >= 0) {
            if (TraceListModel2.isStateIndex(selectedIndex)) {
                return ((ConcreteState) this.traceModel.getElementAt(selectedIndex)).getTime().add(offset);
            }
            return ((ConcreteState) this.traceModel.getElementAt(selectedIndex - 1)).getTime().add(offset);
        } else {
            return offset;
        }
    }

    /**
     * Keeps the Gantt end time, and the line drawn at it, in step with the new delay.
     */
    public final void setDelay(final BigDecimal delay) {
        this.choiceViewModel.setDelay(delay);
        // Computed after the model's delay is set, because getCurrentTime reads that delay back.
        this.ganttViewModel.setEndTime(this.getCurrentTime());
        this.ganttView.refresh();
    }

    public final BigDecimal getDelay() {
        return this.choiceViewModel.delay;
    }

    /**
     * Takes a finished step. Empty edges mean a state was only evaluated, as valueChanged
     * requests; otherwise a transition fired with the given delay.
     */
    public final void onTransitionFired(final BigDecimal delay, final SystemEdgeSelect[] edges, final ConcreteSuccessor successor) {
        this.currentState = successor.getState();
        // The new state's invariant becomes the timeline boundary.
        this.choiceViewModel.setBoundary(this.currentState.getInvariant());
        // A fired transition's target lies its delay past the selected state, its source.
        this.ganttViewModel.setEndTime(this.getSelectedTime(edges.length > 0 ? delay : this.choiceViewModel.delay));
        this.ganttView.refresh();
        this.doUpdateLocations = true;
        this.scheduleUpdate();
        this.requestVariableUpdate();
        if (edges.length > 0) {
            final int selectedIndex = this.traceList.getSelectedIndex();
            // The record goes after the selected state, or after the state that precedes a
            // selected transition row. If the model reports the insertion, intervalAdded selects
            // the last added row.
            this.traceModel.insertRecord(TraceListModel2.isStateIndex(selectedIndex) ? selectedIndex : (selectedIndex - 1), new ConcreteTransitionRecord(delay, edges, this.currentState));
            this.choiceViewModel.setTransitions(successor.getTransitions());
            // During random simulation the next step is chosen at once, and the simulation stops
            // when none can be chosen.
            if (this.isRandomSimulating()) {
                if (!this.simulateRandomStep()) {
                    toggleSimulation(null);
                }
            }
        } else {
            this.choiceViewModel.setTransitions(successor.getTransitions());
            final int selectedIndex = this.traceList.getSelectedIndex();
            if (this.isRandomSimulating() && !this.simulateRandomStep()) {
                toggleSimulation(null);
            } else if (selectedIndex >= 0 && selectedIndex < this.traceModel.getSize() - 1) {
                this.choiceViewModel.selectByEdges(this.traceModel.getRecord(selectedIndex).getEdges());
            }
        }
        this.requestActionUpdate();
    }

    private void toggleSimulation(final Runnable runnable) {
        // A null argument, or any running task, stops everything: calling with a runnable while a
        // task runs stops it instead of switching tasks.
        if (this.simulationThread.getTask() != null || runnable == null) {
            this.toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, false);
            this.randomAction.putValue(Action.SELECTED_KEY, false);
            this.simulationThread.setTask(null);
        } else {
            if (runnable == this.simulateTraceRunnable) {
                this.toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, true);
            } else if (runnable == this.simulateRandomRunnable) {
                // A random run takes its first step before the task starts, so a transition and
                // delay are already chosen.
                this.simulateRandomStep();
                this.randomAction.putValue(Action.SELECTED_KEY, true);
            }
            this.simulationThread.setTask(runnable);
        }
        this.requestActionUpdate();
    }

    private boolean isRandomSimulating() {
        return this.simulationThread.getTask() == this.simulateRandomRunnable;
    }

    public final void resetSimulation() {
        // Clearing a non-empty selection runs valueChanged, which zeroes the delay and drops
        // currentState. The panels leave the main area here, but the panel array keeps them until
        // the next build.
        this.traceModel.reset(null);
        this.traceList.clearSelection();
        this.mainArea.removeAll();
        this.visible = null;
        this.systemHasChanged = true;
        this.ganttViewModel = new GanttModel();
        this.ganttView.setModel(this.ganttViewModel);
        this.ganttATransitionWasFired = true;
        // Panels are built only while visible. Otherwise systemHasChanged stays true and activate
        // builds them later.
        if (this.isVisible()) {
            final TalvitecSystem system = (TalvitecSystem) this.system.getSystem();
            this.viewVariablesAction.setEnabled(system != null);
            this.viewFullDBMAction.setEnabled(system != null);
            this.viewProcessesAction.setEnabled(system != null);
            if (system != null) {
                this.createProcessPanels();
                this.renderProcessTemplates();
            }
        }
    }

    private void createProcessPanels() {
        // Clearing the flag first keeps the build from repeating, even when no system is loaded.
        final TalvitecSystem system = (TalvitecSystem) this.system.getSystem();
        // Cleared here so that activate does not build the panels a second time.
        this.systemHasChanged = false;
        if (system == null) {
            return;
        }
        final int noOfProcesses = system.getNoOfProcesses();
        this.processDisplayPanel = new ElementDetailPanel[noOfProcesses];
        for (int i = 0; i < noOfProcesses; ++i) {
            final com.talvitec.model.system.Process process = system.getProcess(i);
            // Panels are added in process order, so a panel's index is its process index, which
            // hideProcess and updateView rely on.
            this.mainArea.add(this.processDisplayPanel[i] = new ElementDetailPanel(this, process.getName(), process.getTranslator()));
            this.processDisplayPanel[i].setTemplate(process.getTemplate());
        }
        // All variables and clocks start visible, with variables first.
        Arrays.fill(this.visible = new boolean[system.getNoOfVariables() + system.getNoOfClocks()], true);
        boolean resized;
        // An unchanged preferred size of the main area is taken to mean the same layout, so the
        // zooms and visibility saved in deactivate are restored. Otherwise the default zoom of 0.75
        // is applied and the view scrolls to the top left.
        if (this.oldDim != null && this.oldDim.equals(this.mainArea.getPreferredSize())) {
            resized = false;
        } else {
            resized = true;
        }
        // Read after the panels are added, so the next build compares like with like.
        this.oldDim = this.mainArea.getPreferredSize();
        if (resized) {
            this.setZoomFactor(0.75);
            // An empty rectangle at the origin scrolls to the top left corner.
            this.mainArea.scrollRectToVisible(new Rectangle());
        } else {
            if (this.oldZooms != null) {
                this.applyZooms(this.oldZooms);
            }
            if (this.oldVisible != null) {
                this.setVisibleProcesses(this.oldVisible);
            }
        }
    }

    private void renderProcessTemplates() {
        final TalvitecSystem system;
        if ((system = (TalvitecSystem) this.system.getSystem()) == null) {
            return;
        }
        // The loader is handed to the inspector's engine and runs there; this method does not wait
        // for it.
        this.inspector.getEngine().submit(new InitialStateLoader(this, system));
    }

    public final int getSelectedTraceIndex() {
        return this.traceList.getSelectedIndex();
    }

    public final void selectTraceIndex(final int index) {
        // Selecting the row that is already selected does nothing, so no extra selection event
        // fires. An index out of range, such as −1 or the size, clears the selection.
        if (index != this.traceList.getSelectedIndex()) {
            if (this.traceList != null && index >= 0 && index < this.traceList.getModel().getSize()) {
                this.traceList.setSelectedIndex(index);
            } else {
                this.traceList.clearSelection();
            }
        }
    }

    public final void chooseVisibleProcesses() {
        final String[] names = new String[this.processDisplayPanel.length];
        final boolean[] visible = new boolean[this.processDisplayPanel.length];
        for (int i = 0; i < visible.length; ++i) {
            names[i] = ((TalvitecSystem) this.system.getSystem()).getProcess(i).getName();
            visible[i] = this.processDisplayPanel[i].isVisible();
        }
        // The dialog's result is read back from visible and applied only when it returns true.
        if (VisibilityDialog.choose(this.inspector, Simulator2.locale.getString("s_visibleProcesses"), names, visible)) {
            this.setVisibleProcesses(visible);
        }
    }

    private void setVisibleProcesses(final boolean[] visible) {
        // The lengths must match; the assert is checked only when assertions are enabled.
        assert this.processDisplayPanel.length == visible.length;
        for (int i = 0; i < visible.length; ++i) {
            this.processDisplayPanel[i].setVisible(visible[i]);
        }
        this.mainArea.revalidate();
        this.mainArea.repaint();
    }

    public final void chooseVisibleVariables() {
        final TalvitecSystem system;
        final int noOfVariables = (system = (TalvitecSystem) this.system.getSystem()).getNoOfVariables();
        final int noOfClocks = system.getNoOfClocks();
        // Names are laid out as variables first and then clocks, matching visible. The dialog
        // edits visible in place, and only a true result asks for a redraw.
        final String[] names = new String[noOfVariables + noOfClocks];
        for (int i = 0; i < noOfVariables; ++i) {
            names[i] = system.getVariableName(i);
        }
        for (int j = 0; j < noOfClocks; ++j) {
            names[j + noOfVariables] = system.getClockName(j);
        }
        if (VisibilityDialog.choose((Frame) this.getTopLevelAncestor(), Simulator2.locale.getString("s_visibleVariables"), names, this.visible)) {
            this.requestVariableUpdate();
        }
    }

    private void requestVariableUpdate() {
        // The flag tells the next updateView which part to redraw; scheduleUpdate makes sure that
        // a run follows.
        this.doUpdateVariables = true;
        this.scheduleUpdate();
    }

    private void requestActionUpdate() {
        this.doUpdateActions = true;
        this.scheduleUpdate();
    }

    private void scheduleUpdate() {
        // Coalesces redraws: until clearUpdating resets the flag, later calls only add dirty
        // flags, which a later updateView picks up.
        if (!this.updating) {
            this.updating = true;
            EventQueue.invokeLater(new SimulatorResetRunnable(this));
        }
    }

    @Override
    public void intervalAdded(final ListDataEvent listDataEvent) {
        // Selects the last row of the added interval.
        this.selectTraceIndex(listDataEvent.getIndex1());
    }

    @Override
    public void intervalRemoved(final ListDataEvent listDataEvent) {
        this.selectTraceIndex(-1);
    }

    @Override
    public void contentsChanged(final ListDataEvent listDataEvent) {
    }

    @Override
    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        final int selectedIndex;
        // With no selection there is no state to show, and the delay falls back to zero.
        if ((selectedIndex = this.traceList.getSelectedIndex()) == -1) {
            this.setDelay(BigDecimal.ZERO);
            this.currentState = null;
        } else {
            final ConcreteState stateAt;
            // Re-evaluates the row's state on the update thread with no edges, then restores the
            // step's delay: a transition row uses its own delay, a state row uses the delay of the
            // record after it, and the last row uses 0. For rows state, record with delay 2,
            // state, selecting rows 0, 1 or 2 gives 2, 2 or 0. If the row maps to the state
            // already shown, neither step runs.
            if ((stateAt = (ConcreteState) this.traceModel.getStateAt(selectedIndex)) != this.currentState) {
                final BigDecimal selectedTime = this.getSelectedTime(BigDecimal.ZERO);
                this.choiceViewModel.reset();
                this.updater.enqueueUpdate(stateAt, new SystemEdgeSelect[0], selectedTime, BigDecimal.ZERO);
                if (this.doUpdateDelay) {
                    BigDecimal delay;
                    if (TraceListModel2.isTransitionIndex(selectedIndex)) {
                        delay = ((ConcreteTransitionRecord) this.traceModel.getElementAt(selectedIndex)).getDelay();
                    } else if (this.traceModel.getSize() <= selectedIndex + 1) {
                        delay = BigDecimal.ZERO;
                    } else {
                        delay = ((ConcreteTransitionRecord) this.traceModel.getElementAt(selectedIndex + 1)).getDelay();
                    }
                    this.setDelay(delay);
                }
            }
        }
        // The time spinner is told to re-read in every case, since either the row or the delay may
        // have changed.
        this.currentTimeModel.fireStateChanged();
        this.requestActionUpdate();
    }

    @Override
    public final void refresh() {
        this.requestVariableUpdate();
        this.requestActionUpdate();
        this.currentTimeModel.fireStateChanged();
        this.delayModel.fireStateChanged();
    }

    @Override
    public final void traceChanged(final TimelineModel timelineModel) {
    }

    @Override
    public final void selectionChanged() {
        this.requestActionUpdate();
        this.doUpdateEdges = true;
        this.scheduleUpdate();
    }

    @Override
    public final void boundaryChanged() {
    }

    @Override
    public final void activate() {
        // Panels are built here only if a reset happened while the panel was hidden.
        final TalvitecSystem system = (TalvitecSystem) this.system.getSystem();
        this.viewVariablesAction.setEnabled(system != null);
        this.viewFullDBMAction.setEnabled(system != null);
        this.viewProcessesAction.setEnabled(system != null);
        if (this.systemHasChanged && system != null) {
            this.createProcessPanels();
            this.renderProcessTemplates();
        }
    }

    @Override
    public final void deactivate() {
        // Stops any running simulation, then saves each panel's zoom and visibility for
        // createProcessPanels to restore.
        this.toggleSimulation(null);
        final double[] oldZooms = new double[this.processDisplayPanel.length];
        for (int i = 0; i < this.processDisplayPanel.length; ++i) {
            oldZooms[i] = this.processDisplayPanel[i].getZoom();
        }
        this.oldZooms = oldZooms;
        final boolean[] oldVisible = new boolean[this.processDisplayPanel.length];
        for (int j = 0; j < oldVisible.length; ++j) {
            oldVisible[j] = this.processDisplayPanel[j].isVisible();
        }
        this.oldVisible = oldVisible;
        this.viewProcessesAction.setEnabled(false);
        this.viewVariablesAction.setEnabled(false);
        this.viewFullDBMAction.setEnabled(false);
    }

    /**
     * Toggles rather than sets: passing a task while one is running stops it.
     */
    public static void setSimulation(final Simulator2 simulator2, final Runnable simulation) {
        simulator2.toggleSimulation(simulation);
    }

    public static Runnable getSimulateTraceRunnable(final Simulator2 simulator2) {
        return simulator2.simulateTraceRunnable;
    }

    public static Runnable getSimulateRandomRunnable(final Simulator2 simulator2) {
        return simulator2.simulateRandomRunnable;
    }

    /**
     * Each part runs only when its flag is set and then clears that flag. A part whose flag is
     * false keeps its last drawing.
     */
    public static void updateView(final Simulator2 simulator2) {
        if (simulator2.doUpdateLocations) {
            if (simulator2.currentState != null) {
                final SystemLocation[] locations = simulator2.currentState.getLocations();
                // Locations are taken by process index, one for each panel.
                for (int noOfProcesses = ((TalvitecSystem) simulator2.system.getSystem()).getNoOfProcesses(), i = 0; i < noOfProcesses; ++i) {
                    simulator2.processDisplayPanel[i].showLocation(locations[i].getLocation());
                }
            } else {
                for (final ElementDetailPanel elementDetailPanel : simulator2.processDisplayPanel) {
                    elementDetailPanel.showLocation(null);
                }
            }
            simulator2.doUpdateLocations = false;
        }
        if (simulator2.doUpdateVariables) {
            if (simulator2.currentState == null) {
                simulator2.variables.setListData(new String[0]);
            } else {
                final BigDecimal delay;
                // Each value is evaluated at the timeline delay. Entries that are hidden stay null
                // in the array.
                delay = simulator2.choiceViewModel.delay;
                final int noOfVariables = ((TalvitecSystem) simulator2.system.getSystem()).getNoOfVariables();
                final int noOfClocks = ((TalvitecSystem) simulator2.system.getSystem()).getNoOfClocks();
                final ConcreteVariable[] cVariables = simulator2.currentState.getCVariables();
                final String[] listData = new String[noOfVariables + noOfClocks];
                for (int i = 0; i < noOfVariables; ++i) {
                    if (simulator2.visible[i]) {
                        listData[i] = ((TalvitecSystem) simulator2.system.getSystem()).getVariableName(i) + " = " + cVariables[i].getValue(delay);
                    }
                }
                for (int j = 0; j < noOfClocks; ++j) {
                    if (simulator2.visible[j + noOfVariables]) {
                        listData[j + noOfVariables] = ((TalvitecSystem) simulator2.system.getSystem()).getClockName(j) + " = " + cVariables[j + noOfVariables].getValue(delay);
                    }
                }
                simulator2.variables.setListData(listData);
            }
            simulator2.doUpdateVariables = false;
        }
        if (simulator2.doUpdateEdges) {
            final int selectedIndex;
            final ConcreteTransition[] transitions;
            selectedIndex = simulator2.choiceViewModel.selectedIndex;
            transitions = simulator2.choiceViewModel.transitions;
            // All highlights are cleared first, so an out-of-range selected index, such as −1,
            // leaves none shown.
            for (final ElementDetailPanel elementDetailPanel : simulator2.processDisplayPanel) {
                elementDetailPanel.showEdge(null);
            }
            if (selectedIndex >= 0 && selectedIndex < transitions.length) {
                SystemEdgeSelect[] edges;
                for (int edgeCount = (edges = transitions[selectedIndex].getEdges()).length, k = 0; k < edgeCount; ++k) {
                    final SystemEdge systemEdge = edges[k];
                    simulator2.processDisplayPanel[systemEdge.getProcess().getIndex()].showEdge(systemEdge.getEdge());
                }
            }
            simulator2.doUpdateEdges = false;
        }
        // Every control is disabled while a task runs, except that run toggle stays enabled during
        // trace playback and random toggle during a random run, so each can stop its own run.
        if (simulator2.doUpdateActions && simulator2.updated) {
            simulator2.choiceView.setEnabled(simulator2.choiceViewModel.transitions.length > 0 && simulator2.simulationThread.getTask() == null);
            simulator2.resetDelayAction.setEnabled(simulator2.traceList.getSelectedIndex() != -1 && simulator2.getDelay().compareTo(BigDecimal.ZERO) != 0 && simulator2.simulationThread.getTask() == null);
            simulator2.toggleAutomaticTimeAction.setEnabled(simulator2.traceList.getSelectedIndex() != -1 && simulator2.traceList.getSelectedIndex() != simulator2.traceModel.getSize() - 1 && !simulator2.isRandomSimulating());
            simulator2.fireTransitionAction.setEnabled(simulator2.choiceViewModel.selectedIndex != -1 && simulator2.choiceViewModel.transitions[simulator2.choiceViewModel.selectedIndex].isSelectable() && simulator2.simulationThread.getTask() == null && simulator2.currentState != null);
            simulator2.randomAction.setEnabled(simulator2.getSelectableTransitions().size() > 0 && simulator2.simulationThread.getTask() != simulator2.simulateTraceRunnable);
            simulator2.nextAction.setEnabled(simulator2.traceList.getSelectedIndex() != -1 && simulator2.traceList.getSelectedIndex() != simulator2.traceModel.getSize() - 1 && simulator2.simulationThread.getTask() == null);
            simulator2.prevAction.setEnabled(simulator2.traceList.getSelectedIndex() > 0 && simulator2.simulationThread.getTask() == null);
            simulator2.firstAction.setEnabled(simulator2.traceModel.getSize() > 0 && simulator2.traceList.getSelectedIndex() > 0 && simulator2.simulationThread.getTask() == null);
            simulator2.lastAction.setEnabled(simulator2.traceModel.getSize() > 0 && simulator2.traceList.getSelectedIndex() != simulator2.traceModel.getSize() - 1 && simulator2.simulationThread.getTask() == null);
            simulator2.delaySpinner.setEnabled(simulator2.traceList.getSelectedIndex() != -1 && simulator2.simulationThread.getTask() == null);
            simulator2.currentTimeSpinner.setEnabled(simulator2.traceModel.getSize() > 0 && simulator2.simulationThread.getTask() == null);
            simulator2.doUpdateActions = false;
        }
    }

    /**
     * The second argument is not read; the flag is always set to false and false is returned,
     * which lets scheduleUpdate queue again.
     */
    public static boolean clearUpdating(final Simulator2 simulator2, final boolean updating) {
        return simulator2.updating = false;
    }

    public static boolean wasGanttTransitionFired(final Simulator2 simulator2) {
        return simulator2.ganttATransitionWasFired;
    }

    /**
     * The second argument is not read; the flag is always cleared.
     */
    public static boolean clearGanttTransitionFired(final Simulator2 simulator2, final boolean ganttATransitionWasFired) {
        return simulator2.ganttATransitionWasFired = false;
    }

    public static boolean setUpdated(final Simulator2 simulator2, final boolean updated) {
        return simulator2.updated = updated;
    }

    public static void requestUpdate(final Simulator2 simulator2) {
        simulator2.scheduleUpdate();
    }

    static {
        // One thousandth, well inside the six decimals used for delays.
        Simulator2.EPSILON = new BigDecimal("0.001");
    }
}
