package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/**
 * A bound on time: a value that is strict or not, or unbounded (value null).
 */
public class Limit {
  private final BigDecimal value;
  private final boolean strict;

  /** Unbounded. */
  public Limit() {
    this(null, false);
  }

  public Limit(BigDecimal value, boolean strict) {
    this.value = value;
    this.strict = strict;
  }

  public boolean isUnbounded() {
    return value == null;
  }

  public boolean isStrict() {
    return strict;
  }

  public BigDecimal getValue() {
    return value;
  }

  public double getDoubleValue() {
    // Infinity for an unbounded limit keeps it above every finite bound in double comparisons.
    return value == null ? Double.POSITIVE_INFINITY : value.doubleValue();
  }

  /** Bounded and not above d (strictness aside). */
  public boolean isLowerBoundOf(BigDecimal d) {
    // An unbounded limit is never a lower bound.
    return value != null && value.compareTo(d) <= 0;
  }

  /** Unbounded or not below d (strictness aside). */
  public boolean isUpperBoundOf(BigDecimal d) {
    return value == null || d.compareTo(value) <= 0;
  }

  public String toString() {
    // Prints "<3" for a strict 3 and "<=3" for a closed one.
    return value == null ? "inf" : (strict ? "<" : "<=") + value;
  }
}
