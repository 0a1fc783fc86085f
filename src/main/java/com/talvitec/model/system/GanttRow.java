package com.talvitec.model.system;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a Gantt chart: the bars of one process, labelled with its name.
 */
public class GanttRow {
  public String label;
  /**
   * Package-private so GanttChart edits the list directly; other classes only read by index.
   */
  final List<GanttBar> bars = new ArrayList<GanttBar>();

  public GanttRow(String label) {
    this.label = label;
  }

  public int noOfBars() {
    return bars.size();
  }

  public GanttBar getFromNum(int i) {
    return bars.get(i);
  }
}
