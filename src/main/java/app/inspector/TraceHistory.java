/*
 * Contract for recording a simulation trace on a view: tracing control, per-node step and position
 * counts, the first-visit stacks, and element totals.
 */
package app.inspector;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

public interface TraceHistory
{
  public void resetCounts();
  public void stopTracing();
  public void startTracing();
  public void recordStep(Node node, int delta, int traceStep);
  public void recordPosition(Node node, int delta);
  public ArrayList getLocationStack();
  public ArrayList getEdgeStack();
  public int countLocations();
  public int countEdges();
}
