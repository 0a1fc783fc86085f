package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemEdge;

import java.io.IOException;
import java.io.Writer;

/**
 * A transition between symbolic states. The first entry of a trace has no source and no edges;
 * a target of null means the successor is bad.
 */
public class SymbolicTransition {
  private final SymbolicState source;
  private final SystemEdge[] edges;
  private final SymbolicState target;

  public SymbolicTransition(SymbolicState source, SystemEdge[] edges, SymbolicState target) {
    this.source = source;
    this.edges = edges;
    this.target = target;
  }

  public SymbolicState getSource() {
    return source;
  }

  public SystemEdge[] getEdges() {
    return edges;
  }

  public SymbolicState getTarget() {
    return target;
  }

  /** E.g. "P1.A->B a!, P2.C->D a?". */
  public String getEdgeDescription() {
    return describe(edges);
  }

  public static String describe(SystemEdge[] edges) {
    StringBuilder b = new StringBuilder();
    // A null array, as on the first entry of a trace, describes as the empty string.
    for (int i = 0; edges != null && i < edges.length; i++)
      b.append(i > 0 ? ", " : "").append(edges[i].getDescription());
    return b.toString();
  }

  /** The engine's encoding of edges: p.e,... or - */
  public static String code(SystemEdge[] edges) {
    StringBuilder b = new StringBuilder();
    // Unlike describe, this needs a non-null array.
    for (int i = 0; i < edges.length; i++)
      b.append(i > 0 ? "," : "").append(edges[i].code());
    // An empty array encodes as "-", so the field is never blank.
    return edges.length == 0 ? "-" : b.toString();
  }

  /** One trace line: edges and target. */
  public void writeXTRFormat(Writer w) throws IOException {
    // Needs non-null edges and target, so neither the first entry nor a bad successor can be
    // written this way.
    w.write(code(edges) + " " + target.code() + "\n");
  }
}
