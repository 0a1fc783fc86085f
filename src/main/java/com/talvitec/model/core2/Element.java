package com.talvitec.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base of the document model. An element has named properties and a prototype: reads fall back
 * along the prototype chain, writes are always local, and writing null removes the local value so
 * the prototype's value applies again. Events go to the element's own listeners and then to the
 * listeners of each prototype up the chain.
 */
public class Element implements Cloneable {
    Element prototype;
    Element parent;
    Map<String, Property> properties = new LinkedHashMap<String, Property>();
    ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    protected Element(Element prototype) {
        this.prototype = prototype;
    }

    public Element getParent() {
        return parent;
    }

    /** The root document, or null when the element is not in one. */
    public Document getDocument() {
        Element e = this;
        while (e != null && !(e instanceof Document))
            e = e.getParent();
        return (Document) e;
    }

    /** This element if it is a template, else the nearest template above it, or null. */
    public AbstractTemplate getTemplate() {
        Element e = this;
        while (e != null && !(e instanceof AbstractTemplate))
            e = e.getParent();
        return (AbstractTemplate) e;
    }

    public Element getPrototype() {
        return prototype;
    }

    public void setPrototype(Element prototype) {
        this.prototype = prototype;
    }

    /** The local property, else the one found along the prototype chain, else null. */
    public Property getProperty(String name) {
        Property p = properties.get(name);
        if (p == null && getPrototype() != null)
            p = getPrototype().getProperty(name);
        return p;
    }

    public Property getLocalProperty(String name) {
        return properties.get(name);
    }

    public Object getPropertyValue(String name) {
        Property p = getProperty(name);
        return p == null ? null : p.getValue();
    }

    public boolean isPropertyLocal(String name) {
        return properties.containsKey(name);
    }

    /**
     * Sets the local value and fires propertyChanged with the previous local value (null if there
     * was none). A null value removes the local property.
     */
    public Property setProperty(String name, Object value) {
        Property p = properties.get(name);
        if (value == null) {
            if (p == null)
                return null;
            properties.remove(name);
        } else if (p == null) {
            p = new Property(this, name);
            properties.put(name, p);
        }
        Object old = p.value;
        p.value = value;
        final Property property = p;
        p.fire(l -> l.propertyChanged(property, name, old, value));
        return p;
    }

    /** Puts a removed property object back, e.g. on undo, keeping its sub-properties. */
    void restoreProperty(Property p, Object value) {
        Property cur = properties.get(p.getName());
        Object old = cur == null ? null : cur.value;
        properties.put(p.getName(), p);
        p.value = value;
        p.fire(l -> l.propertyChanged(p, p.getName(), old, value));
    }

    /**
     * Sets key/value pairs. In a key, '/' descends into an element-valued property and ':' into
     * a property used as an element ("#template/declaration:#tree.label"); missing properties on
     * the way are created.
     */
    public void setProperties(Object[] keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Element e = this;
            int sep;
            while ((sep = firstSeparator(key)) >= 0) {
                String part = key.substring(0, sep);
                if (key.charAt(sep) == '/')
                    e = (Element) e.getPropertyValue(part);
                else
                    e = e.localProperty(part);
                key = key.substring(sep + 1);
            }
            e.setProperty(key, keyValues[i + 1]);
        }
    }

    private static int firstSeparator(String key) {
        int a = key.indexOf('/'), b = key.indexOf(':');
        return a < 0 ? b : b < 0 ? a : Math.min(a, b);
    }

    /** The local property, created without a value (and without an event) if missing. */
    Property localProperty(String name) {
        Property p = properties.get(name);
        if (p == null)
            properties.put(name, p = new Property(this, name));
        return p;
    }

    public boolean hasFlag(String name) {
        return Boolean.TRUE.equals(getPropertyValue(name));
    }

    public Color getColor() {
        return (Color) getPropertyValue("color");
    }

    public int getX() {
        Object x = getPropertyValue("x");
        return x == null ? 0 : ((Number) x).intValue();
    }

    /** The x of one of this element's labels; an owner may compute it (e.g. from the label's "f"). */
    protected int getLabelX(Property label, int x) {
        return x;
    }

    public int getY() {
        Object y = getPropertyValue("y");
        return y == null ? 0 : ((Number) y).intValue();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Delivers an event to this element's listeners, then up the prototype chain. */
    void fire(Consumer<EventListener> event) {
        for (Element e = this; e != null; e = e.getPrototype())
            for (EventListener l : new ArrayList<EventListener>(e.listeners))
                event.accept(l);
    }

    /** Double dispatch; exceptions of the visitor pass through. */
    public void accept(Visitor visitor) {
        visitor.visitElement(this);
    }

    /** Like accept, but an exception of the visitor is reported instead of thrown. */
    public void acceptSafe(Visitor visitor) {
        try {
            accept(visitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deep copy of the local properties; same prototype, no parent, no listeners. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Element copy = (Element) super.clone();
        copy.parent = null;
        copy.listeners = new ArrayList<EventListener>();
        copy.properties = new LinkedHashMap<String, Property>();
        for (Property p : properties.values()) {
            Property pc = (Property) p.clone();
            pc.parent = copy;
            copy.properties.put(pc.getName(), pc);
        }
        return copy;
    }
}
