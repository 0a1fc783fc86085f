/*
 * Writes the Gantt panel's chart to a file through the vector graphics that ExportProperties sets
 * up. The page is sized from computeChartSize, and paintChart runs between startExport and
 * endExport. The clip covers the whole chart, so paintChart's clip checks skip no rows or bars.
 */
package app.inspector;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class GanttExporter extends ExportProperties {
    private ExportListener listener;

    GanttExporter(ExportListener exportListener) {
        this.listener = exportListener;
    }

    @Override
    public final boolean exportTo(File file) {
        try {
            ByteArrayOutputStream ps = new ByteArrayOutputStream();
            Dimension size = this.listener.panel.computeChartSize();
            // With zero width or height no file is opened and nothing is written, yet true is
            // still returned.
            if (size.width != 0 && size.height != 0) {
                createGraphics(ps, size);
                // The file is closed also when painting or finishing the export fails.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    VectorGraphics vector = createGraphics(out, size);
                    // The full-size clip makes paintChart draw every row, not only what is visible
                    // on screen.
                    Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
                    vector.startExport();
                    this.listener.panel.paintChart(vector, bounds);
                    vector.endExport();
                }
                return true;
            } else {
                return true;
            }
        } catch (Throwable thrown) {
            // Any failure, Errors included, leaves as thrown rather than as a false result.
            throw rethrow(thrown);
        }
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
