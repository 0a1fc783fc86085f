package app.inspector;

/**
 * Told when the verifier options change whether one query or several may be checked at once.
 */
public interface QueryStateListener {

  /**
   * evt.options is the options menu that changed.
   */
  void updateSelectionMode(SelectionChangeEvent evt);
}
