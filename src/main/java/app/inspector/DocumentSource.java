package app.inspector;

import java.util.Observable;

/**
 * An observable holder of one value: the current document, the current system, the selected
 * element or the current editor tool. Setting a new value notifies the observers with the value
 * held before; writing the value already held notifies nobody.
 */
public class DocumentSource extends Observable {

  private Object value;

  public final Object getValue() {
    return value;
  }

  public final void setValue(Object newValue) {
    // Compares by identity, so an equal but distinct object still notifies the observers.
    if (newValue == value) {
      return;
    }
    Object old = value;
    value = newValue;
    // Without setChanged, notifyObservers does nothing.
    setChanged();
    // Observers get the old value as the argument and read the new one through getValue.
    notifyObservers(old);
  }

  // The callers read and write the value under these names too.

  public final Object getSelected() { return getValue(); }
  public final Object getCurrent() { return getValue(); }
  public final Object current() { return getValue(); }
  public final Object getTool() { return getValue(); }
  public final Object getSystem() { return getValue(); }
  public final Object get() { return getValue(); }

  public final void setSelected(Object v) { setValue(v); }
  public final void select(Object v) { setValue(v); }
  public final void setTemplate(Object v) { setValue(v); }
  public final void set(Object v) { setValue(v); }
  public final void setTool(Object v) { setValue(v); }
  public final void setSystem(Object v) { setValue(v); }
}
