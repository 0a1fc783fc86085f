package app.inspector;

import java.awt.Component;
import java.io.File;

/**
 * The export of a Swing component, under the names its callers use.
 */
public abstract class SwingExport extends ExportProperties
{
    /** Writes the file. */
    public abstract boolean export(File file);

    /**
     * Final, so subclasses implement export and every exportTo call reaches it.
     */
    @Override
    public final boolean exportTo(File file) {
        return export(file);
    }

    /**
     * The title is stored as the template name in the inherited properties.
     */
    public final void setTitle(String title) {
        setTemplateName(properties, title);
    }

    public final void setPath(String path) {
        setFilePath(path);
    }

    public final void show(Component parent, String title, String defaultName) {
        showExportDialog(parent, title, defaultName);
    }
}
