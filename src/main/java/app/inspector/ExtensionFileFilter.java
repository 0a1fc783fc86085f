/*
 * Accepts directories, so they stay visible for navigation, and files whose lowercased name ends
 * with a dot followed by one of the comma-separated extensions. An empty extension list accepts
 * every file.
 */
package app.inspector;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter
{
    private String extensions;
    private String description;
    
    public ExtensionFileFilter(String extensions, String description) { this.extensions = extensions; this.description = description; }
    
    @Override public final boolean accept(final File file)
    {
        if (file.isDirectory()) { return true; }
        return matchesName(file.getName());
    }
    
    public final boolean matchesName(String name)
    {
        if (extensions.length() == 0) { return true; }
        name = name.toLowerCase();
        // Extensions are compared as given, so they must already be lowercase and free of spaces
        // to match. For example, "png,gif" accepts photo.PNG.
        String[] exts = extensions.split(",");
        for (String e : exts) { if (name.endsWith("." + e)) { return true; } }
        return false;
    }
    
    @Override public final String getDescription() { return description; }
}
