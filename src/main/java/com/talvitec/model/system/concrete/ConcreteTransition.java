package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

/**
 * A transition of the concrete simulator: its edges and the windows of delays (from the source
 * state) in which it is enabled and in which it may be selected (enabled within the invariant).
 */
public class ConcreteTransition {
  private final SystemEdgeSelect[] edges;
  private final int status;
  private final int player;
  private final Limit startEnabled, endEnabled, startSelect, endSelect;

  public ConcreteTransition(SystemEdgeSelect[] edges, int status, int player, Limit startEnabled,
      Limit endEnabled, Limit startSelect, Limit endSelect) {
    this.edges = edges;
    this.status = status;
    this.player = player;
    this.startEnabled = startEnabled;
    this.endEnabled = endEnabled;
    this.startSelect = startSelect;
    this.endSelect = endSelect;
  }

  public SystemEdgeSelect[] getEdges() {
    return edges;
  }

  /** The select window is not empty. */
  public boolean isSelectable() {
    // An unbounded end leaves the window non-empty whatever the start.
    if (endSelect.isUnbounded())
      return true;
    int c = startSelect.getValue().compareTo(endSelect.getValue());
    // Equal ends give a single point, which is selectable only when both ends are closed: [2, 2]
    // is selectable and (2, 2] is not.
    return c < 0 || c == 0 && !startSelect.isStrict() && !endSelect.isStrict();
  }

  public Limit getStartEnabled() {
    return startEnabled;
  }

  public Limit getEndEnabled() {
    return endEnabled;
  }

  public Limit getStartSelect() {
    return startSelect;
  }

  public Limit getEndSelect() {
    return endSelect;
  }

  public String getLabel() {
    return SymbolicTransition.describe(edges);
  }

  /** 0 normal, 1 disabled, 2 enabled. */
  public int getStatus() {
    return status;
  }

  public int getPlayer() {
    return player;
  }
}
