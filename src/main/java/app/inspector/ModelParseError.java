/*
 * Checked exception that carries a detail message together with a start and an end position.
 */
package app.inspector;

public final class ModelParseError extends Exception
{
  private int start;
  private int end;
  private String detail;

  public final String getDetail()
  {
    return detail;
  }

  public final int getStart()
  {
    return start;
  }

  public final int getEnd()
  {
    return end;
  }

  public ModelParseError(int start, int end, String detail)
  {
    // The detail is also passed as the exception message, so getMessage and getDetail give the
    // same text.
    super(detail);
    this.start = start;
    this.end = end;
    this.detail = detail;
  }

  @Override
  public final String toString()
  {
    // Formats as "Name: (start-end)  detail".
    return getClass().getName() + ": (" + start + "-" + end + ")  " + detail;
  }
}
