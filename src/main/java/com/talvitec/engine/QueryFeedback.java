package com.talvitec.engine;

import java.util.ArrayList;

/**
 * Receives the progress and outcome of a query, on the engine's thread.
 */
public interface QueryFeedback {
  /**
   * Every method here runs on the engine's thread, so a Swing implementation has to hand the
   * values to the event dispatch thread.
   */
  void setSystemInfo(long numcpu, long memorysize, long swapsize);

  void setProgressAvail(boolean availability);

  void setProgress(int pwlistlength, long vmpeak, long rsspeak, long sharedsize, long bufferedsize,
      long swapusedsize, long swapcachedsize, long startuser, long startsys, long starttime);

  void setLength(int length);

  void setCurrent(int current);

  /** edges: the trace as Parser.parseXTRTrace gives it, or null. */
  void setTrace(char result, String state, ArrayList edges, int diag);

  void setFeedback(String feedback);

  void appendText(String text);

  void setResultText(String text);
}
