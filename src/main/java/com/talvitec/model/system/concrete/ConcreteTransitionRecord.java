package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.math.BigDecimal;

/**
 * A step of the concrete trace: delay, then the edges, giving the target. The first record has
 * neither delay nor edges.
 */
public class ConcreteTransitionRecord {
  private final BigDecimal delay;
  private final SystemEdgeSelect[] edges;
  private final ConcreteState target;

  public ConcreteTransitionRecord(BigDecimal delay, SystemEdgeSelect[] edges, ConcreteState target) {
    this.delay = delay;
    this.edges = edges;
    this.target = target;
  }

  public ConcreteState getTarget() {
    return target;
  }

  public BigDecimal getDelay() {
    return delay;
  }

  public SystemEdgeSelect[] getEdges() {
    return edges;
  }

  /**
   * Gives the empty string for the first record, since describe skips a null edge array.
   */
  public String getEdgeDescription() {
    return SymbolicTransition.describe(edges);
  }
}
