package app.inspector;

import java.util.EventObject;

/**
 * A change of the verifier options; selection is the options menu that changed.
 */
public final class SelectionChangeEvent extends EventObject {

  public final OptionsMenu selection;

  public SelectionChangeEvent(OptionsMenu source) {
    super(source);
    selection = source;
  }
}
