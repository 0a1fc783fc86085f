package com.talvitec.model.core2;

/**
 * A named value of an element. A property is an element itself, so it can carry sub-properties
 * (a label's x, y, font, colour and errors). Its prototype is the same-named property of its
 * owner's prototype.
 */
public class Property extends Element {
    private final String name;
    Object value;

    Property(Element owner, String name) {
        super(null);
        this.parent = owner;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int getX() {
        int x = super.getX();
        return parent == null ? x : parent.getLabelX(this, x);
    }

    @Override
    public Element getPrototype() {
        Element p = parent == null ? null : parent.getPrototype();
        return p == null ? null : p.getProperty(name);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitProperty(this);
    }
}
