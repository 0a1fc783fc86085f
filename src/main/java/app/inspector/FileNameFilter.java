/*
 * Adapts FileHandler.matchesFilter to the java.io FilenameFilter interface, so a directory listing
 * keeps only the names the handler accepts.
 */
package app.inspector;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameFilter implements FilenameFilter
{
    private FileHandler chooser;
    
    FileNameFilter(final FileHandler chooser) { this.chooser = chooser; }
    @Override public final boolean accept(final File dir, final String name) { return chooser.matchesFilter(name); }
}
