package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/**
 * An integer variable or a clock of a concrete state.
 */
public class ConcreteVariable {
  private final BigDecimal value;
  private final boolean clock;

  public ConcreteVariable(BigDecimal value, boolean clock) {
    this.value = value;
    this.clock = clock;
  }

  /** The value after the delay: clocks advance, integers stay. */
  public BigDecimal getValue(BigDecimal delay) {
    // A clock at 1.5 reads 3.5 after a delay of 2, while an integer keeps its value.
    return clock ? value.add(delay) : value;
  }
}
