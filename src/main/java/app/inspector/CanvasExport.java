package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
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
            // A canvas wider than its content centres it, so the picture is cut to the content
            // and its margin of 20, within the canvas.
            Rectangle2D b = view.elementIndex.getBounds();
            // Content at 100,50 sized 300x200 becomes 80,30 sized 340x240.
            b.setRect(b.getX() - 20, b.getY() - 20, b.getWidth() + 40, b.getHeight() + 40);
            // The bounds are in model space. The view transform maps them to canvas pixels before
            // they are clipped to the canvas size.
            Rectangle r = view.getTransform().createTransformedShape(b).getBounds().intersection(new Rectangle(view.getSize()));
            VectorGraphics g = createGraphics(out, r.getSize());
            g.startExport();
            // Shifts the drawing so the clipped area's corner lands at the origin of the exported
            // picture.
            g.translate(-r.x, -r.y);
            view.print(g);
            g.endExport();
            out.close();
            Main.setExportDir(file.getParentFile());
            return true;
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so this method never returns false.
            throw new RuntimeException(e);
        }
    }
}
