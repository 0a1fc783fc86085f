package app.inspector;

import com.talvitec.gui.simulator2.MessageSequenceChart;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class MscScrollPane2 extends JScrollPane implements ListDataListener {
    private MessageSequenceChart chart;
    private SequenceChartPanel list;
    private MscHeaderPanel header;
    private DocumentSource model;
    private TraceListModel2 listModel;
    private ListSelectionModel selectionModel;
    private boolean painted;

    /**
     * Listeners are registered before the first rebuild, so later changes also trigger it.
     */
    public MscScrollPane2(DocumentSource model, TraceListModel2 listModel, ListSelectionModel selectionModel) {
        this.model = model;
        this.listModel = listModel;
        this.selectionModel = selectionModel;
        listModel.addListDataListener(this);
        model.addObserver(new ModelObserver(this));
        rebuild();
    }

    /**
     * Recreates the chart, body and header for the current system.
     */
    final void rebuild() {
    	// 시스템이 있으면 차트 본문과 헤더를 Scroll Pane에 추가하는 역할.
        if (this.model.getSystem() != null) {
            this.chart = new MessageSequenceChart((TalvitecSystem)this.model.getSystem(), this.listModel);
            this.list = new SequenceChartPanel(this.chart, this.selectionModel);
            this.header = new MscHeaderPanel(this.chart);
            this.list.setInheritsPopupMenu(true);
            this.header.setInheritsPopupMenu(true);
            this.setViewportView(this.list);
            this.setColumnHeaderView(this.header);
            // Layout needs a Graphics for font metrics, so it waits for the next paint.
            this.painted = false;
            this.repaint();
        } else {
            // With no system, true keeps paint from calling computeLayout on a missing chart.
            this.painted = true;
            this.setViewportView(null);
            this.setColumnHeaderView(null);
        }

    }

    /**
     * Lays out the chart once after each rebuild, then revalidates so the scroll pane picks up the
     * new sizes.
     */
    public final void paint(Graphics g) {
        if (!this.painted) {
            this.chart.computeLayout(g);
            this.painted = true;
            this.revalidate();
        }

        super.paint(g);
    }

    /**
     * Any trace list change resizes and redraws both body and header.
     */
    public final void contentsChanged(ListDataEvent e) {
        this.revalidate();
        this.list.repaint();
        this.header.repaint();
    }

    public final void intervalAdded(ListDataEvent e) {
        this.revalidate();
        this.list.repaint();
        this.header.repaint();
    }

    public final void intervalRemoved(ListDataEvent e) {
        this.revalidate();
        this.list.repaint();
        this.header.repaint();
    }
}
