package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

/**
 * A bar of a Gantt row: the process stays in one location (value = its index) from fromTime to
 * toTime. The x/y fields hold the rectangle last painted.
 */
public class GanttBar {
  public int value;
  public Limit fromTime;
  public Limit toTime;
  public int xStart, yStart, xStop, yStop;
  /**
   * Package-private so that GanttChart.clone can copy it; toString uses it.
   */
  final String name;

  public GanttBar(int value, String name, Limit fromTime, Limit toTime) {
    this.value = value;
    this.name = name;
    this.fromTime = fromTime;
    this.toTime = toTime;
  }

  /**
   * Both edges are inclusive. Before any painting all coordinates are 0, so only the point (0,0)
   * hits.
   */
  public boolean insideBar(int x, int y) {
    return x >= xStart && x <= xStop && y >= yStart && y <= yStop;
  }

  public String toString() {
    // An unbounded end is shown as "inf".
    return name + " [" + fromTime.getValue() + ", " + (toTime.isUnbounded() ? "inf" : toTime.getValue().toString()) + "]";
  }
}
