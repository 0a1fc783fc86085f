package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The locations each process was in over time in the concrete simulator, one row per process.
 */
public class GanttChart implements Cloneable {
  private List<GanttRow> rows = new ArrayList<GanttRow>();

  public int noOfRows() {
    return rows.size();
  }

  public GanttRow getRow(int i) {
    return rows.get(i);
  }

  public void addRow(GanttRow row) {
    rows.add(row);
  }

  /** The largest bounded end of a bar, unbounded if there is none. */
  public Limit maximalNonInfiniteEndTime() {
    Limit max = new Limit();
    for (GanttRow row : rows)
      for (GanttBar bar : row.bars)
        if (!bar.toTime.isUnbounded() && (max.isUnbounded() || bar.toTime.getValue().compareTo(max.getValue()) > 0))
          max = bar.toTime;
    return max;
  }

  /** Drops the bars that start at or after t and ends the others at t at the latest. */
  public void truncate(BigDecimal t) {
    // Walks backwards so that remove(i) does not shift bars not yet visited. With t=5, [2,4]
    // stays, [3,8] becomes [3,5] and [5,7] is dropped.
    for (GanttRow row : rows)
      for (int i = row.bars.size() - 1; i >= 0; i--) {
        GanttBar bar = row.bars.get(i);
        if (bar.fromTime.getValue().compareTo(t) >= 0)
          row.bars.remove(i);
        else if (bar.toTime.isUnbounded() || bar.toTime.getValue().compareTo(t) > 0)
          bar.toTime = new Limit(t, false);
      }
  }

  /** Row `row` shows `value` (named `name`) from `from` to `to`; merges with a bar it continues. */
  public void extend(int row, int value, String name, BigDecimal from, BigDecimal to) {
    // An empty or reversed interval adds nothing.
    if (to.compareTo(from) <= 0)
      return;
    List<GanttBar> bars = rows.get(row).bars;
    GanttBar last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
    // compareTo rather than equals, so 3.0 and 3 match. Bar [0,3] of value 1 extended from 3 to 5
    // with value 1 becomes [0,5].
    if (last != null && last.value == value && !last.toTime.isUnbounded() && last.toTime.getValue().compareTo(from) == 0)
      last.toTime = new Limit(to, false);
    else
      bars.add(new GanttBar(value, name, new Limit(from, false), new Limit(to, false)));
  }

  /**
   * The bars are new objects, so truncate and extend on the copy leave this chart alone. The
   * Limits are shared, since this class only replaces a bar's toTime and never changes a Limit.
   */
  public GanttChart clone() {
    GanttChart c = new GanttChart();
    for (GanttRow row : rows) {
      GanttRow r = new GanttRow(row.label);
      for (GanttBar bar : row.bars)
        r.bars.add(new GanttBar(bar.value, bar.name, bar.fromTime, bar.toTime));
      c.rows.add(r);
    }
    return c;
  }
}
