package app.inspector;

import java.awt.Dimension;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.freehep.graphicsio.gif.GIFImageWriterSpi;
import org.freehep.graphicsio.pdf.PDFExportFileType;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.ps.PSExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;

/**
 * The formats a template or chart can be exported to: FreeHEP's vector formats and the image
 * formats of Java's ImageIO writers. ExportFileType.getExportFileTypes() fails on Java 9 and later,
 * so the list is built here. isSupported picks the format that the graphics are then made for.
 */
public final class ExportFormatSet implements VectorExporterFactory
{
    /**
     * Order matters: isSupported takes the first format with a matching extension, and
     * ExportProperties starts from the first entry, EPS.
     */
    final AbstractExportFileType[] types = {
        new EPSExportFileType(), new PSExportFileType(), new PDFExportFileType(), new SVGExportFileType(), new EMFExportFileType(),
        image("png"), image("jpg"), image("gif") };
    /**
     * Null until isSupported returns true. render before that hands null to the adapter.
     */
    private AbstractExportFileType type;

    static {
        // ImageGraphics2D prefers FreeHEP's own GIF writer to Java's, and it fails on pictures of
        // under about 500 pixels, such as the 10 by 10 layout pass of every export.
        IIORegistry registry = IIORegistry.getDefaultInstance();
        registry.deregisterServiceProvider(registry.getServiceProviderByClass(GIFImageWriterSpi.class));
        // Java's GIF writer makes every pixel that is not fully opaque transparent, so a GIF is
        // drawn on the opaque white of the exported panel, not on a transparent picture.
        ImageGraphics2D.getDefaultProperties("gif").setProperty(ImageGraphics2D.rootKey + ".gif" + ImageGraphics2D.TRANSPARENT, "false");
    }

    private static AbstractExportFileType image(String format) {
        // next() throws NoSuchElementException if Java has no writer for the format. This runs
        // whenever an instance is built.
        return new ImageExportFileType(ImageIO.getImageWritersByFormatName(format).next().getOriginatingProvider());
    }

    /** Whether a format has the extension; if so, it becomes the chosen one. */
    public final boolean isSupported(String extension) {
        for (AbstractExportFileType t : types) {
            // Extensions are compared with equals, so case must match exactly.
            if (Arrays.asList(t.getExtensions()).contains(extension)) {
                // A failed lookup leaves the earlier choice in place.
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
