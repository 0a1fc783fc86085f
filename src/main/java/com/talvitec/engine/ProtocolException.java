package com.talvitec.engine;

/**
 * Text from the engine or a trace file that does not follow the format.
 */
public class ProtocolException extends EngineException {
  /**
   * Carries only a message and no cause.
   */
  public ProtocolException(String message) {
    super(message);
  }
}
