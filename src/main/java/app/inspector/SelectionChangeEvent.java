package app.inspector;

import java.util.EventObject;

/**
 * A change of the verifier options; options is the options menu that changed.
 */
public final class SelectionChangeEvent extends EventObject {

  /**
   * The same object as getSource(), stored typed so listeners need no cast.
   */
  public final OptionsMenu options;

  public SelectionChangeEvent(OptionsMenu source) {
    super(source);
    options = source;
  }
}
