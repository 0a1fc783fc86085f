package com.talvitec.engine;

/**
 * Work run by the engine's worker thread, one job after another in the order submitted.
 */
public interface Job {
  /** Runs on the engine's thread. */
  void run(Engine engine);

  /** Called on the engine's thread when run threw. */
  void error(Throwable t);
}
