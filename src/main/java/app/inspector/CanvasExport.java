package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Writes what a canvas shows, at its current zoom, to the file chosen in the export dialog.
 */
final class CanvasExport extends SwingExport {
    private LscViewBase view;

    CanvasExport(LscViewBase view) {
        this.view = view;
    }

    @Override
    public final boolean export(File file) {
        try {
            OutputStream out = new CachedOutputStream(file);
            VectorGraphics g = createGraphics(out, view.getPreferredSize());
            g.startExport();
            view.print(g);
            g.endExport();
            out.close();
            Main.setExportDir(file.getParentFile());
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
