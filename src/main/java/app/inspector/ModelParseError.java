package app.inspector;

/**
 * Parse failure carrying the position and message of the error.
 */
public final class ModelParseError extends Exception
{
  private int line;
  private int column;
  private String detail;

  public final String getDetail()
  {
    return detail;
  }

  public final int getLine()
  {
    return line;
  }

  public final int getColumn()
  {
    return column;
  }

  public ModelParseError(int line, int column, String detail)
  {
    super(detail);
    this.line = line;
    this.column = column;
    this.detail = detail;
  }

  @Override
  public final String toString()
  {
    // Formats as "Name: (line-column)  detail".
    return getClass().getName() + ": (" + line + "-" + column + ")  " + detail;
  }
}
