package com.talvitec.model.system;

import com.talvitec.model.core2.Document;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.util.ArrayList;
import java.util.List;

/**
 * A system as the engine built it from a document: its processes, integer variables and clocks
 * (globals as x, locals as P.x), the initial state and the Gantt chart of the concrete simulator.
 */
public class TalvitecSystem {
  private final Document document;
  private final List<Process> processes = new ArrayList<Process>();
  private final List<String> variables = new ArrayList<String>();
  private final List<String> clocks = new ArrayList<String>();
  private SymbolicState initialState;
  private GanttChart ganttChart;

  /**
   * The chart stays null until setInitialState is called.
   */
  public TalvitecSystem(Document document) {
    this.document = document;
  }

  /** The (cloned) document the system was built from. */
  public Document getDocument() {
    return document;
  }

  public int getNoOfProcesses() {
    return processes.size();
  }

  public Process getProcess(int i) {
    return processes.get(i);
  }

  /** Index of the process with that name, -1 if there is none. */
  public int getProcessIndex(String name) {
    // With duplicate names, the first match wins.
    for (int i = 0; i < processes.size(); i++)
      if (processes.get(i).getName().equals(name))
        return i;
    return -1;
  }

  public int getNoOfVariables() {
    return variables.size();
  }

  public String getVariableName(int i) {
    return variables.get(i);
  }

  public int getNoOfClocks() {
    return clocks.size();
  }

  public String getClockName(int i) {
    return clocks.get(i);
  }

  public GanttChart getGanttChart() {
    return ganttChart;
  }

  public void addProcess(Process p) {
    processes.add(p);
  }

  public void addVariable(String name) {
    variables.add(name);
  }

  public void addClock(String name) {
    clocks.add(name);
  }

  public SymbolicState getInitialState() {
    return initialState;
  }

  /** Sets the initial state; the processes are complete by then, so the chart gets its rows. */
  public void setInitialState(SymbolicState state) {
    // Each call replaces the chart with new empty rows, one per process in order, so row i is
    // process i. Processes added later get no row.
    initialState = state;
    ganttChart = new GanttChart();
    for (Process p : processes)
      ganttChart.addRow(new GanttRow(p.getName()));
  }
}
