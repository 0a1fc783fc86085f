package app.inspector;

import java.awt.Dimension;
import java.io.OutputStream;
import java.util.Arrays;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.ps.PSExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;

/**
 * The vector formats a template or chart can be exported to. isSupported picks the format that
 * the graphics are then made for.
 */
public final class ExportFormatSet implements VectorExporterFactory
{
    final AbstractExportFileType[] types = {
        new EPSExportFileType(), new PSExportFileType(), new SVGExportFileType(), new EMFExportFileType() };
    private AbstractExportFileType type;

    /** Whether a format has the extension; if so, it becomes the chosen one. */
    public final boolean isSupported(String extension) {
        for (AbstractExportFileType t : types) {
            if (Arrays.asList(t.getExtensions()).contains(extension)) {
                type = t;
                return true;
            }
        }
        return false;
    }

    @Override
    public final VectorGraphics render(OutputStream os, Dimension size) {
        return new ExportGraphicsAdapter(null, type).render(os, size);
    }
}
