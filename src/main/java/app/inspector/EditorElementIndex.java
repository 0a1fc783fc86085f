package app.inspector;

/**
 * Index whose flags hold the kind ordinal in their upper 16 bits.
 */
public final class EditorElementIndex extends ElementIndex
{
  public EditorElementIndex()
  {
    kinds = EditorElementKind.copyValues();
  }

  /**
   * The lower 16 bits are not used for the kind. For example, flags 0x20005 gives kind 2.
   */
  @Override
  public final Enum getKind(int idx)
  {
    // Shifting right by 16 recovers the kind ordinal from the flags.
    return kinds[flags[idx] >> 16];
  }
}
