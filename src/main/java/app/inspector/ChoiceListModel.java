/*
 * Swing list model over a list of symbolic transitions, showing each one by its edge description;
 * indexOf finds a transition with the same edges and target.
 */
package app.inspector;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;

public final class ChoiceListModel extends AbstractListModel {
	private ArrayList transitions;
	
	public final ArrayList getTransitions() {
		return transitions;
	}
	
	public ChoiceListModel(ArrayList transitions) {
		// Keeps the caller's list, not a copy, and no method here fires list events; every element
		// must be a SymbolicTransition, or getTransitionAt throws ClassCastException.
		this.transitions = transitions;
	}

	public final int getSize() {
		return transitions.size();
	}

	public final Object getElementAt(int i) {
		return getTransitionAt(i).getEdgeDescription();
	}
	
	public final SymbolicTransition getTransitionAt(int i) {
		return (SymbolicTransition) transitions.get(i);
	}
	
	public final int indexOf(SymbolicTransition st) {
		SystemEdge edges[] = st.getEdges();
		SymbolicState target = st.getTarget();

	    // Edges must match element by element and in order, and the targets must both be null or
	    // be equal; the first match wins, and -1 means none matched.
	    for (int i = 0; i < getSize(); i++) {
	    	st = getTransitionAt(i);
	    	SystemEdge e[] = st.getEdges();
	    	SymbolicState t = st.getTarget();
	    	
	    	if (Arrays.equals(edges, e) &&
	    		(target == t || (target != null && t != null && target.equals(t)))) 
	    	{
	    		return i;
	    	}
	    }
	    return -1;
	}
}
