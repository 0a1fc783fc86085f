/*
 * File filter that accepts readable directory entries whose names end in .jar, ignoring case.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FilenameFilter;

public final class PluginFileFilter implements FilenameFilter {
    public PluginFileFilter(SystemInspector systemInspector) {
    }

    @Override
    public final boolean accept(File dir, String name) {
        if (new File(dir, name).canRead()) {
            // The name is lower-cased first, so Plugin.JAR is accepted just like plugin.jar.
            return name.toLowerCase().endsWith(".jar");
        }
        return false;
    }
}
