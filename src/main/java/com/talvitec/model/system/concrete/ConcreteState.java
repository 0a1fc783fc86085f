package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.math.BigDecimal;

/**
 * A concrete state: locations, integer variables, clock values, the largest delay its
 * invariants allow, and its time in the trace (set by the trace model; 0 from the engine).
 */
public class ConcreteState extends SystemState {
  private final int[] variables;
  private final BigDecimal[] clocks;
  private final Limit invariant;
  /**
   * Stays zero until set, as the engine gives none.
   */
  private BigDecimal time = BigDecimal.ZERO;

  public ConcreteState(SystemLocation[] locations, int[] variables, BigDecimal[] clocks, Limit invariant) {
    super(locations);
    this.variables = variables;
    this.clocks = clocks;
    this.invariant = invariant;
  }

  public BigDecimal getTime() {
    return time;
  }

  public void setTime(BigDecimal time) {
    this.time = time;
  }

  public Limit getInvariant() {
    return invariant;
  }

  /** The integer variables, then the clocks. */
  public ConcreteVariable[] getCVariables() {
    ConcreteVariable[] v = new ConcreteVariable[variables.length + clocks.length];
    for (int i = 0; i < variables.length; i++)
      v[i] = new ConcreteVariable(BigDecimal.valueOf(variables[i]), false);
    for (int i = 0; i < clocks.length; i++)
      v[variables.length + i] = new ConcreteVariable(clocks[i], true);
    return v;
  }

  /** The engine's encoding: locations variables clocks. */
  public String code() {
    StringBuilder v = new StringBuilder(), c = new StringBuilder();
    for (int i = 0; i < variables.length; i++)
      v.append(i > 0 ? "," : "").append(variables[i]);
    for (int i = 0; i < clocks.length; i++)
      c.append(i > 0 ? "," : "").append(clocks[i].toPlainString());
    // "-" for an empty part keeps three space-separated fields, e.g. "0,2 5,-1 1.5,0". Time and
    // invariant are not part of it.
    return locationCode() + " " + (v.length() == 0 ? "-" : v) + " " + (c.length() == 0 ? "-" : c);
  }
}
