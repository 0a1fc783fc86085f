package com.talvitec.engine;

/**
 * An error or warning the engine found in the system: where (the path of the label in the
 * document, 1-based positions within its text) and what.
 */
public class Problem {
  private final String type;
  private final String path;
  /**
   * Positions are 1-based within the label's text; the first pair marks where the problem starts,
   * the last pair where it ends.
   */
  private final int firstLine, firstColumn, lastLine, lastColumn;
  private final String message;

  /**
   * type is "error" or "warning"; path must be a path that Document.resolveXPath accepts.
   */
  public Problem(String type, String path, int firstLine, int firstColumn, int lastLine, int lastColumn, String message) {
    this.type = type;
    this.path = path;
    this.firstLine = firstLine;
    this.firstColumn = firstColumn;
    this.lastLine = lastLine;
    this.lastColumn = lastColumn;
    this.message = message;
  }

  /** "error" or "warning". */
  public String getType() {
    return type;
  }

  /** Resolved with Document.resolveXPath. */
  public String getPath() {
    return path;
  }

  public String getMessage() {
    return message;
  }

  public int getFirstLine() {
    return firstLine;
  }

  public int getFirstColumn() {
    return firstColumn;
  }

  public int getLastLine() {
    return lastLine;
  }

  public int getLastColumn() {
    return lastColumn;
  }
}
