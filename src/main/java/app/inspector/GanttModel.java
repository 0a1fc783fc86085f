/*
 * Holds the charts the Gantt panel can show, the index of the one to show, and the end time that
 * the panel marks with a red line.
 */
package app.inspector;

import com.talvitec.model.system.GanttChart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class GanttModel {
    BigDecimal endTime;
    List charts;
    int index = 0;

    public GanttModel() {
        this.charts = new ArrayList();
        this.endTime = new BigDecimal(0);
    }

    public final synchronized void setEndTime(BigDecimal time) {
        this.endTime = time;
    }

    public final GanttChart getCurrentChart() {
        // An empty list yields a fresh empty chart rather than null.
        if (this.charts.size() == 0) {
            return new GanttChart();
        } else {
            // An index past the end falls back to the last chart: index 5 with 3 charts gives
            // chart 2.
            return this.index < this.charts.size() ? (GanttChart)this.charts.get(this.index) : (GanttChart)this.charts.get(this.charts.size() - 1);
        }
    }
}
