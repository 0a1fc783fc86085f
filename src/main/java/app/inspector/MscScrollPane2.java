/*
 * Shows the document's system as a message sequence chart, with the body as the viewport view and
 * the header as the column header, so both scroll together sideways. A document change rebuilds
 * chart and panels through ModelObserver, while trace list changes only relayout and repaint. The
 * chart needs a Graphics to measure itself, so rebuild marks the layout as pending and the next
 * paint computes it. exportChart writes all trace rows, or only the selected ones, to a vector
 * file through ExportProperties.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator2.MessageSequenceChart;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.freehep.graphics2d.VectorGraphics;

public final class MscScrollPane2 extends JScrollPane implements ListDataListener {
    private MessageSequenceChart chart;
    private SequenceChartPanel body;
    private MscHeaderPanel header;
    private DocumentSource model;
    private TraceListModel2 listModel;
    private ListSelectionModel selectionModel;
    /**
     * False while a newly built chart still awaits computeLayout; also true when nothing is shown.
     */
    private boolean painted;

    /**
     * The name the export dialog proposes; each export replaces it with the chosen file name.
     */
    String exportFileName = "msc";

    public MscScrollPane2(DocumentSource model, TraceListModel2 listModel, ListSelectionModel selectionModel) {
        this.model = model;
        this.listModel = listModel;
        this.selectionModel = selectionModel;
        listModel.addListDataListener(this);
        model.addObserver(new ModelObserver(this));
        // Building at construction shows the current system at once.
        rebuild();
    }

    final void rebuild() {
    	// 시스템이 있으면 차트 본문과 헤더를 Scroll Pane에 추가하는 역할.
        if (this.model.getSystem() != null) {
            this.chart = new MessageSequenceChart((TalvitecSystem)this.model.getSystem(), this.listModel);
            this.body = new SequenceChartPanel(this.chart, this.selectionModel);
            this.header = new MscHeaderPanel(this.chart);
            this.body.setInheritsPopupMenu(true);
            this.header.setInheritsPopupMenu(true);
            this.setViewportView(this.body);
            this.setColumnHeaderView(this.header);
            // The next paint computes the layout for the new chart.
            this.painted = false;
            this.repaint();
        } else {
            // With no system, painted is set so paint skips computeLayout.
            this.painted = true;
            this.setViewportView(null);
            this.setColumnHeaderView(null);
        }

    }

    public final void paint(Graphics g) {
        if (!this.painted) {
            // Layout runs before super.paint so body and header report real sizes; revalidate lets
            // the scroll pane pick them up.
            this.chart.computeLayout(g);
            this.painted = true;
            this.revalidate();
        }

        super.paint(g);
    }

    /**
     * Inserts, removals and changes are handled alike: layout is redone and both panels are
     * repainted.
     */
    public final void contentsChanged(ListDataEvent e) {
        this.revalidate();
        this.body.repaint();
        this.header.repaint();
    }

    public final void intervalAdded(ListDataEvent e) {
        this.revalidate();
        this.body.repaint();
        this.header.repaint();
    }

    public final void intervalRemoved(ListDataEvent e) {
        this.revalidate();
        this.body.repaint();
        this.header.repaint();
    }

    /**
     * Asks for a file and writes the whole trace, or only the selected rows, to it as the
     * symbolic simulator's chart does.
     */
    public final void exportChart(final boolean selectedOnly) {
        ExportProperties task = new ExportProperties() {
            @Override
            public boolean exportTo(File file) {
                try {
                    // ListSelectionModel reports -1 for both ends when nothing is selected.
                    int from = selectedOnly ? selectionModel.getMinSelectionIndex() : 0;
                    int to = selectedOnly ? selectionModel.getMaxSelectionIndex() : listModel.getSize() - 1;
                    // A throwaway layout pass measures the columns before the paper size is known.
                    VectorGraphics g1 = createGraphics(new NullOutputStream(), new Dimension(10, 10));
                    // A separate chart instance is laid out against the export graphics.
                    MessageSequenceChart chart = new MessageSequenceChart((TalvitecSystem)model.getSystem(), listModel);
                    g1.startExport();
                    chart.computeLayout(g1);
                    g1.endExport();
                    // At either end of the trace the chart's own extents are used, not the rows'.
                    int top = (from == 0) ? 0 : MessageSequenceChart.eventIndexToY(from);
                    // For rows 3 to 5, top is row 3's y and bottom is row 6's y, so exactly those
                    // three rows fit.
                    int bottom = (to == listModel.getSize() - 1) ? chart.getChartHeight() : MessageSequenceChart.eventIndexToY(to + 1);
                    Dimension paperSize = new Dimension(chart.getChartWidth(), MessageSequenceChart.getHeaderHeight() + (bottom - top));
                    OutputStream out = new CachedOutputStream(file);
                    VectorGraphics g2 = createGraphics(out, paperSize);
                    g2.startExport();
                    chart.drawHeader(g2, paperSize.width);
                    // The row at top lands just under the header.
                    g2.translate(0, MessageSequenceChart.getHeaderHeight() - top);
                    chart.drawEvents(g2, from, to, -1);
                    g2.endExport();
                    out.close();
                    // The folder is remembered, and the dialog's starting path below reads it
                    // back.
                    Main.setExportDir(file.getParentFile());
                    exportFileName = file.getName();
                    return true;
                } catch (IOException e) {
                    // exportTo declares no checked exception, so the IOException travels wrapped.
                    throw new RuntimeException(e);
                }
            }
        };
        task.setCreator("MSC");
        task.setFilePath(new File(Main.getExportDir(), exportFileName).getAbsolutePath());
        task.showExportDialog(this, "Export MSC", exportFileName);
    }
}
