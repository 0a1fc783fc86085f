package com.talvitec.model.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The clock constraints of a symbolic state: entries x_i - x_j op b (index 0 is the zero clock,
 * clocks 1..C in the system's clock order). Empty when there are no clocks or the engine gave none.
 */
public class Polyhedron {
  /**
   * strict is 1 for <, 0 for <=.
   */
  private final List<int[]> entries = new ArrayList<int[]>(); // {i, j, strict, b}
  /**
   * Index 0 is the zero clock, which has no name.
   */
  private final String[] clocks; // clocks[0] unused

  public Polyhedron(String[] clocks) {
    this.clocks = clocks;
  }

  public void add(int i, int j, boolean strict, int b) {
    entries.add(new int[] { i, j, strict ? 1 : 0, b });
  }

  public void getAllConstraints(Collection<String> list) {
    for (int[] e : entries)
      list.add(format(e));
  }

  /** Leaves out the entries implied by two others kept, through a third clock (of two that imply each other, one stays). */
  public void getSufficientConstraints(Collection<String> list) {
    // An entry found implied is removed at once, so it cannot then help drop its partner; of two
    // entries that imply each other, the later one stays.
    List<int[]> kept = new ArrayList<int[]>(entries);
    for (int[] e : entries)
      if (implied(e, kept))
        kept.remove(e);
      else
        list.add(format(e));
  }

  private boolean implied(int[] e, List<int[]> kept) {
    for (int[] a : kept)
      for (int[] c : kept)
        if (a[0] == e[0] && c[1] == e[1] && a[1] == c[0] && a[1] != e[0] && a[1] != e[1]) {
          int sum = a[3] + c[3];
          boolean strict = a[2] == 1 || c[2] == 1;
          // x1 <= 3 and x2 >= 1 (b = -1) give x1 - x2 <= 2, so x1 - x2 <= 4 is dropped. An equal
          // sum implies e only if the sum is strict or e is not.
          if (sum < e[3] || sum == e[3] && (strict || e[2] == 0))
            return true;
        }
    return false;
  }

  private String format(int[] e) {
    String op = e[2] == 1 ? "<" : "<=";
    if (e[1] == 0)
      return clocks[e[0]] + " " + op + " " + e[3];
    if (e[0] == 0)
      return clocks[e[1]] + " " + (e[2] == 1 ? ">" : ">=") + " " + (-e[3]);
    return clocks[e[0]] + " - " + clocks[e[1]] + " " + op + " " + e[3];
  }

  /** The engine's encoding: i:j:op:b,... or - */
  public String code() {
    StringBuilder b = new StringBuilder();
    for (int[] e : entries)
      b.append(b.length() > 0 ? "," : "").append(e[0]).append(':').append(e[1]).append(':')
          .append(e[2] == 1 ? "<" : "<=").append(':').append(e[3]);
    // For example "1:0:<=:5,0:1:<:-2"; with no entries, "-".
    return b.length() == 0 ? "-" : b.toString();
  }

  public boolean equals(Object o) {
    // The same constraints in a different order give a different code, so they are not equal.
    return o instanceof Polyhedron && code().equals(((Polyhedron) o).code());
  }

  public int hashCode() {
    return code().hashCode();
  }
}
