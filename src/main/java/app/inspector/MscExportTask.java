/*
 * Writes a message sequence chart, or only the range of selected events, to a vector graphics
 * file. exportFile first lays out the columns on a throwaway graphics object that writes to a
 * NullOutputStream. It then finds the vertical slice that the chosen events cover and sizes the
 * page to the header height plus that slice. Last, it draws the header and the events into a
 * graphics object backed by the file. After a successful write it records the export directory and
 * the file name, and any failure is rethrown unchanged.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class MscExportTask extends ExportProperties {
	private MscScrollPane view;
	private boolean selectedOnly;

	MscExportTask(MscScrollPane view, boolean selectedOnly) {
		super();
		this.view = view;
		this.selectedOnly = selectedOnly;
	}

	@Override
	public final boolean exportFile(File file) {
		try {
        int from, to;
        if (selectedOnly) {
            from = view.selectionModel.getMinSelectionIndex();
            to = view.selectionModel.getMaxSelectionIndex();
        } else {
            from = 0;
            to = view.listModel.getSize() - 1;
        }

		VectorGraphics g1 = createGraphics(new NullOutputStream(), new Dimension(10, 10));
		MessageSequenceChart chart = new MessageSequenceChart((TalvitecSystem)view.model.getSystem(), view.listModel);
		g1.startExport();
		chart.layoutColumns(g1);
		g1.endExport();
		
        // Starting at the first event or ending at the last one uses the chart edge rather than
        // that event's bound, so the margin above the first event and the space below the last one
        // stay in the export.
        int top = (from == 0) ? 0 : MessageSequenceChart.eventTop(from);
        int bottom = (to == view.listModel.getSize() - 1) ? chart.getChartHeight() : MessageSequenceChart.eventBottom(to);
		
		Dimension paperSize = new Dimension(
			chart.getChartWidth(), 
			MessageSequenceChart.getHeaderHeight() + (bottom - top)
		);
		
		OutputStream fout = new CachedOutputStream(file);
		VectorGraphics g2 = createStreamGraphics(fout, paperSize);
		g2.startExport();
		chart.drawHeader(g2, paperSize.width);
		// Moves the slice up so it sits just under the header: with a header 40 high and top 300,
		// the shift is -260, and y 300 is drawn at 40.
		g2.translate(0, MessageSequenceChart.getHeaderHeight() - top);
        chart.drawEvents(g2, from, to, -1);
		g2.endExport();
		fout.close();

		Main.setExportDir(file.getParentFile());
		view.exportFileName = file.getName();
		return true;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Passes checked exceptions on without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics erasure makes the cast to T unchecked, so the original Throwable is thrown as
		// is; the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
