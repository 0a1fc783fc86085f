package app.inspector;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Makes the vector graphics that an export draws into.
 */
public interface VectorExporterFactory
{
    /** The graphics writing to os, for a picture of the given size. */
    VectorGraphics render(OutputStream os, Dimension size);

    // The callers use these names too.
    default VectorGraphics createGraphics(OutputStream os, Dimension size) { return render(os, size); }
    /**
     * Both aliases delegate to render, so an implementation only needs render. Overriding one
     * alias changes only the callers that use that name.
     */
    default VectorGraphics createExporter(OutputStream os, Dimension size) { return render(os, size); }
}
