/*
 * Holds a symbolic state as the inherited locations, the integer variables and a Polyhedron of
 * clock constraints, and renders it in two forms: a readable trace row of location names and the
 * engine's one-line encoding used in trace files. Equality compares the locations element by
 * element with SystemLocation.equals, which SystemLocation does not override, so locations must be
 * the very same objects; variables compare by value and the zone by its encoding string. The hash
 * covers only locations and variables.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * A symbolic state: locations, integer variables and the clock constraints.
 */
public class SymbolicState extends SystemState {
  private final int[] variables;
  private final Polyhedron polyhedron;

  public SymbolicState(SystemLocation[] locations, int[] variables, Polyhedron polyhedron) {
    super(locations);
    this.variables = variables;
    this.polyhedron = polyhedron;
  }

  public int[] getVariables() {
    return variables;
  }

  public Polyhedron getPolyhedron() {
    return polyhedron;
  }

  /** The trace row text, e.g. "(A, B, -)" with "-" for an unnamed location. */
  public String traceFormat() {
    StringBuilder b = new StringBuilder("(");
    for (int i = 0; i < locations.length; i++) {
      String name = locations[i].getName();
      b.append(i > 0 ? ", " : "").append(name.length() == 0 ? "-" : name);
    }
    return b.append(")").toString();
  }

  /** The engine's encoding: locations variables zone. */
  public String code() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < variables.length; i++)
      b.append(i > 0 ? "," : "").append(variables[i]);
    // Example: location indices 0 and 1, variables {1} and an empty zone give "0,1 1 -"; with no
    // variables the middle field is "-" as well.
    return locationCode() + " " + (variables.length == 0 ? "-" : b.toString()) + " " + polyhedron.code();
  }

  public void writeXTRFormat(Writer w) throws IOException {
    // One line per state, newline-terminated, so a trace writer can put a transition's lines after
    // it.
    w.write(code() + "\n");
  }

  public boolean equals(Object o) {
    if (!(o instanceof SymbolicState))
      return false;
    SymbolicState s = (SymbolicState) o;
    return Arrays.equals(locations, s.locations) && Arrays.equals(variables, s.variables)
        && polyhedron.equals(s.polyhedron);
  }

  public int hashCode() {
    // The polyhedron is left out, which stays consistent with equals: equal states have equal
    // locations and variables, while states differing only in their zone share a hash.
    return Arrays.hashCode(locations) * 31 + Arrays.hashCode(variables);
  }
}
