package app.inspector;

import com.talvitec.gui.Main;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * An export to a vector file: the export dialog lets the user choose the file and its format,
 * then exportFile writes it through the graphics that createGraphics makes.
 */
public abstract class ExportProperties
{
    private final ExportFormatSet formats = new ExportFormatSet();
    /**
     * The format used until the dialog chooses another. It starts at the first entry, EPS.
     */
    private AbstractExportFileType type = formats.types[0];
    /**
     * Each export gets its own property set built from the defaults, so changes do not reach other
     * exports.
     */
    UserProperties properties = createProperties();
    private String creator;
    private String filePath;

    /** The export settings every export starts from. */
    public static UserProperties defaults() {
        UserProperties p = new UserProperties();
        applyDefaults(p);
        return p;
    }

    public static UserProperties createProperties() {
        return defaults();
    }

    /**
     * Adds the program's export settings to p: texts are written as texts (FreeHEP draws them as
     * shapes by default), so the names in a vector file can be read and searched.
     */
    public static void applyDefaults(Properties p) {
        p.setProperty(AbstractVectorGraphicsIO.TEXT_AS_SHAPES, "false");
    }

    /** The title written into PostScript and SVG files. */
    public static void setTemplateName(UserProperties p, String name) {
        p.setProperty(PSGraphics2D.TITLE, name);
        p.setProperty(SVGGraphics2D.TITLE, name);
    }

    /** Writes the file; a subclass overrides this or exportTo. */
    public boolean exportFile(File file) {
        return exportTo(file);
    }

    public boolean exportTo(File file) {
        return false;
    }

    public final void setProperties(UserProperties p) {
        // Adds to the current settings. Keys absent from p keep their values.
        properties.putAll(p);
    }

    /** The name of the exporting program written into the file. */
    public final void setCreator(String creator) {
        this.creator = creator;
    }

    public final void setFilePath(String path) {
        filePath = path;
    }

    /** Asks for the file and its format, then exports to it. */
    public final void showExportDialog(Component parent, String title, String defaultName) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // Without the accept-all filter, every selectable filter belongs to a format, so the index
        // lookup after the dialog always finds one.
        chooser.setAcceptAllFileFilterUsed(false);
        FileFilter[] filters = new FileFilter[formats.types.length];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = formats.types[i].getFileFilter();
            chooser.addChoosableFileFilter(filters[i]);
        }
        // Preselects the format this export used last.
        chooser.setFileFilter(filters[Arrays.asList(formats.types).indexOf(type)]);
        // A stored path is used as the starting file. Without one, the export directory is used.
        File file = filePath != null ? new File(filePath) : Main.getExportDir();
        if (defaultName != null) {
            // With a stored path, the default name goes beside that file. Otherwise it goes inside
            // the export directory.
            file = new File(filePath != null ? file.getParentFile() : file, defaultName);
        }
        chooser.setSelectedFile(file);
        // Cancelling or closing the dialog exports nothing.
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // filters and formats.types share positions, so the filter's index gives the format. The
        // choice is kept for the next dialog.
        type = formats.types[Arrays.asList(filters).indexOf(chooser.getFileFilter())];
        // The chosen format may adjust the file name before exportFile gets it.
        exportFile(type.adjustFilename(chooser.getSelectedFile(), properties));
    }

    /** The graphics of the chosen format writing to os, with the export's properties. */
    public final VectorGraphics createGraphics(OutputStream os, Dimension size) {
        VectorGraphics g = new ExportGraphicsAdapter(null, type).render(os, size);
        g.setProperties(properties);
        // Without a creator, the graphics keep whatever creator they had.
        if (creator != null) {
            g.setCreator(creator);
        }
        return g;
    }

    public final VectorGraphics createStreamGraphics(OutputStream os, Dimension size) {
        return createGraphics(os, size);
    }
}
