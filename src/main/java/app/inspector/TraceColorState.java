package app.inspector;

/**
 * Index whose codes hold the kind ordinal in their upper 16 bits.
 */
public final class TraceColorState extends ElementIndex
{
  public TraceColorState()
  {
    kinds = EditorElementKind.copyValues();
  }

  @Override
  public final Enum getKind(int idx)
  {
    // Shifting right by 16 recovers the kind ordinal from the code.
    return (EditorElementKind)
        kinds[codes[idx] >> 16];
  }
}
