/*
 * Persists the public, static, non-final fields of a class in the Java user preferences under one
 * node, keyed by a caller prefix, a dot and the field name. loadPrefs overwrites each field with
 * its stored value, using the current value as the default, and savePrefs writes the fields back.
 * Only boolean, int, float, double, Color, String and File fields are handled. Colors are stored
 * as a java.awt.Color constant name when one matches, otherwise as "#" plus hex RGB. Errors are
 * swallowed per field, so one bad field does not stop the rest.
 */
package app.inspector;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public abstract class StaticFieldPreferences {
    /**
     * One map holds two lookups: constant name to Color for parseColor, and hex RGB string to
     * constant name for formatColor. When two constants share an RGB value, the later one
     * overwrites the hex entry.
     */
    private static final Map colorsByName = new HashMap();
    static {
        try {
            Field[] fields = Class.forName("java.awt.Color").getFields();
            for (Field field: fields) {
                if (field.getType().getName().equals("java.awt.Color")) {
                    try {
                        Color c = (Color) field.get(null);
                        String name = field.getName();
                        colorsByName.put(name, c);
                        // Alpha is masked off so only RGB forms the key; toHexString drops leading
                        // zeros, so black is keyed "0".
                        colorsByName.put(Integer.toHexString(c.getRGB() & 0xFFFFFF), name);
                    } catch (Exception e) { }
                }
            }
        } catch (Exception e) { }
    }

    private static Preferences prefs = Preferences.userRoot().node("/com/talvitec/gui");
    public static void loadPrefsByName(String clsName, String prefix) {
        try {
            Class cls = Class.forName(clsName);
            loadPrefs(cls, prefix);
        } catch (Exception e) {}
    }
    public static void loadPrefs(Class cls, String prefix) {
        Field[] fields = cls.getFields();
        for (Field field: fields) {
            String name = field.getType().getName();
            int mod = field.getModifiers();
            // The modifier checks come before any access, so constants and instance fields are
            // never read or written.
            if (Modifier.isFinal(mod) || !Modifier.isPublic(mod) || !Modifier.isStatic(mod)) continue;
            try {
                String key = prefix+'.'+field.getName();
                if (name.equals("boolean"))
                    field.setBoolean(null, prefs.getBoolean(key, field.getBoolean(null)));
                else if (name.equals("int"))
                    field.setInt(null, prefs.getInt(key, field.getInt(null)));
                else if (name.equals("float"))
                    field.setFloat(null, prefs.getFloat(key, field.getFloat(null)));
                else if (name.equals("double"))
                    field.setDouble(null, prefs.getDouble(key, field.getDouble(null)));
                else if (name.equals("java.awt.Color"))
                    field.set(null, parseColor(prefs.get(key, formatColor((Color)field.get(null)))));
                else if (name.equals("java.lang.String"))
                    field.set(null, prefs.get(key, (String)field.get(null)));
                else if (name.equals("java.io.File")) {
                    File defDir = (File) field.get(null);
                    // A null File default is stored as the working directory ".".
                    String def = defDir==null ? "." : defDir.getAbsolutePath();
                    field.set(null, new File(prefs.get(key, def)));
                }
            } catch (Exception e) {}
        }
    }
    public static void savePrefsByName(String clsName, String prefix) {
        try {
            Class cls = Class.forName(clsName);
            savePrefs(cls, prefix);
        } catch (Exception e) {}
    }
    public static void savePrefs(Class cls, String prefix) {
        Field[] fields = cls.getFields();
        for (Field field: fields) {
            String name = field.getType().getName();
            int mod = field.getModifiers();
            try {
                if (Modifier.isFinal(mod) || !Modifier.isPublic(mod) || !Modifier.isStatic(mod)) continue;
                String key = prefix+'.'+field.getName();
                if (name.equals("boolean"))
                    prefs.putBoolean(key, field.getBoolean(null));
                else if (name.equals("int"))
                    prefs.putInt(key, field.getInt(null));
                else if (name.equals("float"))
                    prefs.putFloat(key, field.getFloat(null));
                else if (name.equals("double"))
                    prefs.putDouble(key, field.getDouble(null));
                else if (name.equals("java.awt.Color"))
                    prefs.put(key, formatColor((Color)field.get(null)));
                else if (name.equals("java.lang.String"))
                    prefs.put(key, (String)field.get(null));
                else if (name.equals("java.io.File"))
                    prefs.put(key, ((File)field.get(null)).getAbsolutePath());
            } catch (Exception e) {}
        }
    }
    private static Color parseColor(String text) {
        if (text==null) return null;
        Object color = colorsByName.get(text);
        if (color!=null) return (Color)color;
        int ix = text.indexOf('#');
        // Everything up to and including the first '#' is dropped; without a '#', ix is -1 and the
        // whole text is kept. A lone "#" stays unchanged, parseInt fails, and the result is null.
        if (ix+1<text.length())
            text = text.substring(ix+1);
        try {
            return new Color(Integer.parseInt(text, 16));
        } catch (Exception e) {
            return null;
        }
    }
    private static String formatColor(Color color) {
        // A null Color is saved as "black", so it loads back as Color.black rather than null.
        if (color==null) return "black";
        String text = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        Object name = colorsByName.get(text);
        if (name==null) name = "#"+text;
        return name.toString();
    }
}
