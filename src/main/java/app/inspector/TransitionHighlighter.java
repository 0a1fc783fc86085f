/*
 * Records symbolic transitions into per-process TraceHistory objects, counting the edges and
 * target locations each transition passes through. transitionAdded and transitionRemoved add +1 or
 * -1 counts tagged with the shared step counter, which they advance and rewind. markTarget and
 * unmarkTarget change a position count and leave step alone. All four methods return at once
 * unless enabled is set, and histories must be assigned before any of them, or clear, is called.
 */
package app.inspector;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicTransition;

/**
 * Visual overlay displaying the transitions on a graph.
 */
public final class TransitionHighlighter implements TransitionListener {

    /**
     * One history per process, indexed by process index.
     */
    public TraceHistory[] histories = null;

    /**
     * Whether transitions are recorded at all.
     */
    public boolean enabled = false;

    /**
     * Current step in the trace.
     */
    public int step = 0;

    /**
     * The loop dereferences histories without a null check, so it must be assigned first; each
     * history's counts are reset and step returns to zero so recording restarts from the first
     * step.
     */
    @Override
    public final void clear() {
        for (TraceHistory history : histories) {
            history.resetCounts();
        }
        step = 0;
    }

    @Override
    public final void transitionAdded(SymbolicTransition t) {
        // Returning here leaves step unchanged, so step counts only the transitions seen while
        // recording is enabled.
        if (!enabled) return;

        SystemEdge[] resultEdges;
        if (t != null) {
            // Without edges, each process's target location is recorded, with histories indexed by
            // position in the location array. Every entry up to locations.length must therefore be
            // non-null, because this branch does not check.
            if ((resultEdges = t.getEdges()) == null) {
                SystemLocation[] locations = t.getTarget().getLocations();
                for (int i = 0; i < locations.length; i++) {
                    histories[i].recordStep(locations[i].getLocation(), 1, step);
                }
            } else {
                // The edge's process index selects the history, and processes with a null history
                // are skipped. The edge and its target location each get +1 at the current step.
                for (SystemEdge e : resultEdges) {
                    int i = e.getProcess().getIndex();
                    if (histories[i] != null) {
                        Edge edge = e.getEdge();
                        histories[i].recordStep(edge, 1, step);
                        histories[i].recordStep(edge.getTarget(), 1, step);
                    }
                }
            }
            // Step advances only for a non-null transition: two adds record at steps 0 and 1 and
            // leave step at 2.
            step++;
        }
    }

    /**
     * Animates a transition removed
     */
    @Override
    public final void transitionRemoved(SymbolicTransition t) {
        if (!enabled) return;

        SystemEdge[] resultEdges;
        if (t != null) {
            // Decrementing first makes the removal hit the step its add used: after two adds step
            // is 2, and removing the latest records -1 at step 1. Removals must therefore come in
            // reverse order of additions.
            step--;
            if ((resultEdges = t.getEdges()) == null) {
                SystemLocation[] locations = t.getTarget().getLocations();
                for (int i = 0; i < locations.length; i++) {
                    // This undoes transitionAdded using a -1 count at the step after it is
                    // decremented, the same step value used when the transition was added.
                    histories[i].recordStep(locations[i].getLocation(), -1, step);
                }
            } else {
                // The same edge and target pairing as in transitionAdded, now with -1, brings the
                // counts back to their earlier values.
                for (SystemEdge e : resultEdges) {
                    int i = e.getProcess().getIndex();
                    if (histories[i] != null) {
                        Edge edge = e.getEdge();
                        histories[i].recordStep(edge, -1, step);
                        histories[i].recordStep(edge.getTarget(), -1, step);
                    }
                }
            }
        }
    }

    /**
     * Mark the edges and target locations of a transition
     *
     * @param transition the transition to mark
     */
    public final void markTarget(SymbolicTransition transition) {
        // Marks through recordPosition with +1 and no step, so step is untouched and the next
        // transitionAdded still records at the same step.
        if (!enabled) return;

        SystemEdge[] resultEdges;
        if (transition != null) {
            if ((resultEdges = transition.getEdges()) == null) {
                SystemLocation[] locations = transition.getTarget().getLocations();
                for (int i = 0; i < locations.length; i++) {
                    histories[i].recordPosition(locations[i].getLocation(), 1);
                }
            } else {
                for (SystemEdge e : resultEdges) {
                    int i = e.getProcess().getIndex();
                    if (histories[i] != null) {
                        Edge edge = e.getEdge();
                        histories[i].recordPosition(edge, 1);
                        histories[i].recordPosition(edge.getTarget(), 1);
                    }
                }
            }
        }
    }

    /**
     * Unmark the edges and target locations of a transition
     *
     * @param transition the transition to unmark
     */
    public final void unmarkTarget(SymbolicTransition transition) {
        // Mirrors markTarget with -1. Unmarking the same transition that was marked restores the
        // position counts.
        if (!enabled) return;

        SystemEdge[] resultEdges;
        if (transition != null) {
            if ((resultEdges = transition.getEdges()) == null) {
                SystemLocation[] locations = transition.getTarget().getLocations();
                for (int i = 0; i < locations.length; i++) {
                    histories[i].recordPosition(locations[i].getLocation(), -1);
                }
            } else {
                for (SystemEdge e : resultEdges) {
                    int i = e.getProcess().getIndex();
                    if (histories[i] != null) {
                        Edge edge = e.getEdge();
                        histories[i].recordPosition(edge, -1);
                        histories[i].recordPosition(edge.getTarget(), -1);
                    }
                }
            }
        }
    }
}
