package app.inspector;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of classes under a short name, kept while they are in use.
 */
public final class NameKeeper
{
    /**
     * Shared across threads, so every access is synchronized.
     */
    private static final Map<String, Class<?>> names = new HashMap<String, Class<?>>();

    private NameKeeper() {
    }

    public static synchronized void keep(Class<?> c, String name) {
        names.put(name, c);
    }

    public static synchronized void release(Class<?> c, String name) {
        // Only the class still registered under the name removes it, so a later keep under that
        // name survives the earlier class's release.
        if (names.get(name) == c) {
            names.remove(name);
        }
    }
}
