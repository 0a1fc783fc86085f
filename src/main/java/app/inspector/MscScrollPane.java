/*
 * Scroll pane that shows a message sequence chart of the trace list, with the chart header pinned
 * as the column header. It listens to the list model, and on every change it revalidates and
 * repaints. It also registers an MscUpdateObserver on the document source, and that observer
 * rebuilds the whole chart on each notification. rebuildChart clears laidOut, so the next paint
 * lays out the columns with a real Graphics. exportChart passes the work to an MscExportTask, and
 * that task stores the name of the exported file back into exportFileName.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class MscScrollPane extends JScrollPane implements ListDataListener {
	DocumentSource model;
	TraceListModel listModel;
	ListSelectionModel selectionModel;
  private MessageSequenceChart chart;
  private EventListPanel chartPane;
  private ChartHeaderPanel headerPane;
  private boolean laidOut;
  
  /**
   * Default name offered in the export dialog; a successful export replaces it with the name of
   * the file just written.
   */
  String exportFileName = "msc";

  public MscScrollPane(DocumentSource model, TraceListModel listModel, ListSelectionModel selModel) {
    this.model = model;
    this.listModel = listModel;
    this.selectionModel = selModel;
    listModel.addListDataListener(this);
    model.addObserver(new MscUpdateObserver(this));
    rebuildChart();
  }

  final void rebuildChart() {
		if (model.getSystem() != null) {
			chart = new MessageSequenceChart((TalvitecSystem)model.getSystem(), listModel);
			chartPane = new EventListPanel(chart, selectionModel);
			headerPane = new ChartHeaderPanel(chart);
			chartPane.setInheritsPopupMenu(true);
			headerPane.setInheritsPopupMenu(true);
			setViewportView(chartPane);
			setColumnHeaderView(headerPane);
      laidOut = false;
			repaint();
		}
		else {
			// With no system there is no chart, so setting laidOut here stops paint from trying to
			// lay out columns.
			laidOut = true;
			setViewportView(null);
			setColumnHeaderView(null);
		}
	}
	
	/**
	 * Column layout needs a Graphics, so it runs on the first paint after a rebuild. Setting
	 * laidOut then blocks repeats, and revalidate lets the scroll pane take the new sizes.
	 */
	public void paint(Graphics g) {
		if (!laidOut) {
			chart.layoutColumns(g);
			laidOut = true;
			revalidate();
		}
		super.paint(g);
	}
	
	/**
	 * A list change keeps the same chart object, so the pane only needs new sizes and a repaint,
	 * not a rebuild.
	 */
	public void contentsChanged(ListDataEvent event) {
		revalidate();
		chartPane.repaint();
		headerPane.repaint();
	}

	public void intervalAdded(ListDataEvent e) {
		revalidate();
		chartPane.repaint();
		headerPane.repaint();
	}

	public void intervalRemoved(ListDataEvent e) {
		revalidate();
		chartPane.repaint();
		headerPane.repaint();
	}
	
	public final void exportChart(boolean selectedOnly) {
	  MscExportTask task = new MscExportTask(this, selectedOnly);
	  task.setCreator("MSC");
	  // The dialog opens on the last export directory and the last file name used.
	  task.setFilePath(new File(Main.getExportDir(), exportFileName).getAbsolutePath());
	  task.showExportDialog(this, "Export MSC", exportFileName);
	}

}
