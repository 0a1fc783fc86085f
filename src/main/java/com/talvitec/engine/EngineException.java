package com.talvitec.engine;

/**
 * A request to the engine failed: the connection broke, or the engine refused the request.
 */
public class EngineException extends RuntimeException {
  /**
   * Unchecked, so Engine's public methods can throw it without declaring it.
   */
  public EngineException(String message) {
    super(message);
  }

  public EngineException(String message, Throwable cause) {
    super(message, cause);
  }
}
