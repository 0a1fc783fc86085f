package com.talvitec.model.system;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;

/**
 * An edge of a process; one object per edge and system, so edges compare with ==. Its name is
 * the synchronisation label with the parameters translated, "" if it has none.
 */
public class SystemEdge {
  private final Process process;
  private final int index;
  private final Edge edge;
  private final String name;

  /**
   * index is the edge's position in its process; code() uses it.
   */
  public SystemEdge(Process process, int index, Edge edge, String name) {
    this.process = process;
    this.index = index;
    this.edge = edge;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getIndex() {
    return index;
  }

  public Process getProcess() {
    return process;
  }

  public Edge getEdge() {
    return edge;
  }

  /** E.g. "P1.A->B a!". */
  public String getDescription() {
    // A location without a name shows as empty, e.g. "P1.->B".
    return process.getName() + "." + locationName(edge.getSource()) + "->" + locationName(edge.getTarget())
        + (name.length() > 0 ? " " + name : "");
  }

  private static String locationName(AbstractLocation l) {
    Object name = l.getPropertyValue("name");
    return name == null ? "" : name.toString();
  }

  /** The engine's encoding p.e */
  public String code() {
    // Process 1, edge 3 gives "1.3".
    return process.getIndex() + "." + index;
  }
}
