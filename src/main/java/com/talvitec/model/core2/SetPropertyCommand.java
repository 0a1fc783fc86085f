/*
 * Wraps one setProperty call as an undoable command: execute snapshots the element's local
 * property and its value first, and undo uses that snapshot to choose between clearing the name
 * and restoring the old property object.
 */
package com.talvitec.model.core2;

/** Sets a property (null clears the local value); undo restores the previous local state. */
public class SetPropertyCommand implements Command {
    private final Element element;
    private final String name;
    private final Object value;
    private Property oldProperty;
    private Object oldValue;

    public SetPropertyCommand(Element element, String name, Object value) {
        this.element = element;
        this.name = name;
        this.value = value;
    }

    public void execute() {
        // Taken again on each execute, so a redo after an undo snapshots afresh.
        oldProperty = element.getLocalProperty(name);
        oldValue = oldProperty == null ? null : oldProperty.getValue();
        element.setProperty(name, value);
    }

    public void undo() {
        if (oldProperty == null)
            element.setProperty(name, null);
        else
            element.restoreProperty(oldProperty, oldValue);
    }

    public Object getModifiedElement() {
        return element;
    }
}
