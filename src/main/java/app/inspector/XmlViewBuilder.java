package app.inspector;

import com.talvitec.gui.ModePanel;
import com.talvitec.gui.Strut;
import com.talvitec.gui.editor.DomTextField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.swixml.SwingEngine;

/**
 * Both constructors register the same tags. Keep the two lists in step.
 */
public final class XmlViewBuilder extends SwingEngine {
    public XmlViewBuilder() {
        getTaglib().registerTag("modepanel",        ModePanel.class);
        getTaglib().registerTag("domtextfield",        DomTextField.class);
        getTaglib().registerTag("domcombobox",        PropertyComboBox.class);
        getTaglib().registerTag("strut",        Strut.class);
        getTaglib().registerTag("tab",        ZoomablePanel.class);
    }
    public XmlViewBuilder(Object model) {
        super(model);
        getTaglib().registerTag("modepanel",        ModePanel.class);
        getTaglib().registerTag("domtextfield",        DomTextField.class);
        getTaglib().registerTag("domcombobox",        PropertyComboBox.class);
        getTaglib().registerTag("strut",        Strut.class);
        getTaglib().registerTag("tab",        ZoomablePanel.class);
    }

    /**
     * SwixML binds ids to public fields only; the views bind non-public fields of the client as
     * well, so these are set from the id map too when the types match. The client's own classes
     * are searched, not the library classes it extends.
     */
    @Override
    protected void mapMembers(Object client) {
        super.mapMembers(client);
        // Walks up from the client's class and stops at the first class whose name starts with
        // "java". This also stops at javax classes. Object is always such a class, so the loop
        // ends.
        for (Class<?> c = client.getClass(); !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object component = getIdMap().get(field.getName());
                // Fields are matched to ids by name. Public fields are left to super.mapMembers,
                // and static fields are skipped. A field whose type does not accept the component
                // keeps its value.
                if (component != null && !Modifier.isPublic(field.getModifiers())
                    && !Modifier.isStatic(field.getModifiers()) && field.getType().isInstance(component)) {
                    try {
                        field.setAccessible(true);
                        field.set(client, component);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
