/*
 * Counts how often a simulated trace visits each location and edge of a system and how often each
 * variable takes each value, and shows the totals in a text window. setSystem must run first: it
 * lays out every process's locations and edges in two flat counter arrays, indexed by a
 * per-process start offset plus the element's own index, and builds one value map per variable.
 * Transitions then arrive one at a time or as a whole trace. A transition with no source resets
 * all counts to its target state, while any other adds the edges taken and whatever locations and
 * values changed. After each transition the report text is rebuilt.
 */
package app.inspector;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class CoverageTracker implements Observer, TraceObserver
{
	private static boolean initialized = false;
	private int stepCount;
	private int coveredEdges;
	private int coveredLocations;
	private boolean fullyCovered;
	/**
	 * One counter per location of the system, grouped by process; sized and filled by setSystem.
	 */
	private LocationVisitCounter[] locationCounts;
	private EdgeVisitCounter[] edgeCounts;
	private VariableCounter[] variableCounts;
	/**
	 * Indexed by process index; gives the position of that process's entry in locationOffsets and
	 * edgeOffsets.
	 */
	private int[] processOffsets;
	/**
	 * After setSystem, entry i is where process i's block starts in locationCounts; during
	 * setSystem it briefly holds the process's location count instead.
	 */
	private ArrayList locationOffsets;
	private ArrayList edgeOffsets;
	private TalvitecSystem system;
	private JFrame coverageFrame;
	private JTextArea coverageText;

	/**
	 * Flat position of a location: if the first process has 3 locations, location 1 of the second
	 * process maps to 3 + 1 = 4. Requires setSystem to have run.
	 */
	private int locationIndex(final SystemLocation location)
	{
		return (Integer)locationOffsets.get(processOffsets[location.getProcess().getIndex()]) + location.getIndex();
	}

	private int edgeIndex(final SystemEdge edge)
	{
		return (Integer)edgeOffsets.get(processOffsets[edge.getProcess().getIndex()]) + edge.getIndex();
	}

	public final void setSystem(final TalvitecSystem system)
	{
		// A null system leaves the previous layout and counters in place.
		if (system == null) return;
		this.system = system;
		processOffsets = new int[this.system.getNoOfProcesses()];
		locationOffsets = new ArrayList();
		edgeOffsets = new ArrayList();
		for (int i = 0; i < this.system.getNoOfProcesses(); ++i)
		{
			final com.talvitec.model.system.Process p = this.system.getProcess(i);
			final int pi = p.getIndex();
			locationOffsets.add(p.getLocations().size());
			edgeOffsets.add(p.getEdges().size());
			processOffsets[p.getIndex()] = pi;
		}
		// Turn the per-process counts into start offsets within the flat arrays
		int sum = 0;
		int edgeSum = 0;
		// With location counts 3, 2 and 4, this loop leaves offsets 0, 3 and 5 and a sum of 9,
		// which then sizes the counter array; edges get the same treatment.
		for (int i = 0; i < locationOffsets.size(); i++)
		{
			final int locationCount = (Integer)locationOffsets.get(i);
			locationOffsets.set(i, sum);
			sum = sum + locationCount;
			final int edgeCount = (Integer)edgeOffsets.get(i);
			edgeOffsets.set(i, edgeSum);
			edgeSum = edgeSum + edgeCount;
		}
		locationCounts = new LocationVisitCounter[sum];
		edgeCounts = new EdgeVisitCounter[edgeSum];
		for (int i = 0; i < this.system.getNoOfProcesses(); ++i)
		{
			// Keep track of all locations of the system
			final com.talvitec.model.system.Process p = this.system.getProcess(i);
			for (final SystemLocation loc : p.getLocations())
			{
				final int l = locationIndex(loc);
				// Counters are created only for empty slots, so an index reached twice keeps its
				// first counter.
				if (locationCounts[l] == null)
				{
					locationCounts[l] = new LocationVisitCounter(this, loc);
				}
			}
			for (final SystemEdge e : p.getEdges())
			{
				final int index = edgeIndex(e);
				if (edgeCounts[index] == null)
				{
					edgeCounts[index] = new EdgeVisitCounter(this, e, 0);
				}
			}
		}
		// Keep track of all variables in the system
		variableCounts = new VariableCounter[this.system.getNoOfVariables()];
		for (int i = 0; i < this.system.getNoOfVariables(); ++i)
		{
			variableCounts[i] = new VariableCounter(this, this.system.getVariableName(i));
		}
	}

	/**
	 * Only notifications with a null Observable are handled: arg is taken as the new system, the
	 * layout is rebuilt and every count is cleared.
	 */
	@Override
	public final void update(final Observable o, final Object arg)
	{
		if (o == null)
		{
			setSystem((TalvitecSystem)arg);
			recordState(null);
		}
	}

    /**
     * Clears every count. Given a state, it then counts each of that state's locations once and
     * each variable's current value once, as the start of a new trace; given null it only clears.
     */
    private void recordState(final SymbolicState state)
    {
		if (system == null) return;
        for (final LocationVisitCounter counter : locationCounts)
        {
            counter.count = 0;
        }
        for (final EdgeVisitCounter counter : edgeCounts)
        {
            counter.count = 0;
        }
        for (final VariableCounter counter : variableCounts)
        {
            counter.valueCounts.clear();
        }
        stepCount = 0;
        coveredEdges = 0;
        coveredLocations = 0;
        fullyCovered = false;
		if (state == null) return;
		for (final SystemLocation location : state.getLocations())
		{
			final LocationVisitCounter counter;
			if ((counter = locationCounts[locationIndex(location)]).count == 0)
			{
				coveredLocations++;
			}
			counter.count++;
		}
		final int[] values = state.getVariables();
		// Variable i of the state is paired with variableCounts[i], so the state may not list more
		// variables than the system has.
		for (int i = 0; i < values.length; i++)
		{
			final Integer valueCount;
			if ((valueCount = (Integer)variableCounts[i].valueCounts.get(values[i])) != null)
			{
				variableCounts[i].valueCounts.put(values[i], valueCount + 1);
			}
			else
			{
				variableCounts[i].valueCounts.put(values[i], 1);
			}
		}
    }

	/**
	 * A replaced trace is counted afresh: its first transition has no source.
	 */
	@Override
	public final void traceReplaced(final ArrayList transitions)
	{
		recordTransitions(transitions);
	}

	@Override
	public final void transitionAppended(final SymbolicTransition transition)
	{
		recordTransition(transition);
	}

	/**
	 * Records each transition in list order; an element that is not a SymbolicTransition fails the
	 * cast in the loop.
	 */
	public final void recordTransitions(final ArrayList transitions)
	{
		for (final SymbolicTransition t : (ArrayList<SymbolicTransition>)transitions)
		{
			recordTransition(t);
		}
	}

	/**
	 * Adds one step to the counts and refreshes the report. Edges are counted for every transition
	 * that lists them, while locations and variable values are counted only where they differ from
	 * the source state, so staying in a location adds nothing.
	 */
	public final void recordTransition(final SymbolicTransition trans)
	{
		final SystemEdge[] edges = trans.getEdges();
		final SymbolicState newState;
		final SystemLocation[] newLocations = (newState = trans.getTarget()).getLocations();
		final int[] newValues = newState.getVariables();
		if (edges != null)
		{
			for (final SystemEdge edge : edges)
			{
				final EdgeVisitCounter counter;
				// A counter going from 0 to 1 marks a newly covered edge.
				if ((counter = edgeCounts[edgeIndex(edge)]).count == 0)
				{
					coveredEdges++;
				}
				counter.count++;
			}
		}
		final SymbolicState oldState;
		if ((oldState = trans.getSource()) != null)
		{
			final SystemLocation[] oldLocations = oldState.getLocations();
			final int[] oldValues = oldState.getVariables();
			for (int i = 0; i < oldLocations.length; i++)
			{
				// Locations are compared by reference, slot by slot; newLocations must be at least
				// as long as oldLocations.
				if (newLocations[i] != oldLocations[i])
				{
					final LocationVisitCounter counter;
					if ((counter = locationCounts[locationIndex(newLocations[i])]).count == 0)
					{
						coveredLocations++;
					}
					counter.count++;
				}
			}
			for (int i = 0; i < oldValues.length; i++)
			{
				if (oldValues[i] != newValues[i])
				{
					final Integer valueCount;
					if ((valueCount = (Integer)variableCounts[i].valueCounts.get(newValues[i])) == null)
					{
						variableCounts[i].valueCounts.put(newValues[i], 1);
					}
					else
					{
						variableCounts[i].valueCounts.put(newValues[i], valueCount + 1);
					}
				}
			}
			// Only transitions with a source count as steps. fullyCovered is set once every
			// location and edge has a nonzero count, and it stays set until the next reset.
			stepCount++;
			if (coveredEdges == edgeCounts.length && coveredLocations == locationCounts.length)
			{
				fullyCovered = true;
			}
		}
		else
		{
			// A source-less transition starts a fresh trace: everything is reset and its target is
			// counted as the first state. The reset also clears the edge counts just added above
			// for this transition.
			recordState(newState);
		}
		// The first step opens the frame; after that the report is only refreshed while it is visible.
		if (coverageFrame == null || coverageFrame.isVisible())
		{
			// The window and text area are built once and then reused; closing only hides the
			// frame, and a hidden frame gets no more refreshes.
			if (coverageFrame == null || coverageText == null)
			{
				coverageFrame = new JFrame("Talvitec Model Coverage by Full Trace");
				coverageFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				coverageFrame.setSize(250, 600);
				coverageText = new JTextArea();
				coverageText.setEditable(false);
				final JScrollPane scrollpane = new JScrollPane(coverageText);
				coverageFrame.add(scrollpane);
				coverageFrame.setVisible(true);
			}
			if (system != null)
			{
				// Percentages use integer division and truncate: 2 of 3 locations shows 66%.
				String s = "Locations: " + coveredLocations + "/" + locationCounts.length + " = " + ((coveredLocations*100)/locationCounts.length) + "%\n";
				for (final LocationVisitCounter counter : locationCounts)
				{
					final SystemLocation location = counter.location;
					final String procName = location.getProcess().getName();
					final String locName = location.getName();
					// An unnamed location is shown as its process name, then L and its index, for
					// example P.L2.
					s = s + "  " + (locName.equals("") ? (procName + ".L" + location.getIndex()) : (procName + "." + locName)) + ": " + counter.count + "\n";
				}
				s = s + "Edges: " + coveredEdges + "/" + edgeCounts.length + " = " + ((coveredEdges*100)/edgeCounts.length) + "%\n";
				for (final EdgeVisitCounter counter : edgeCounts)
				{
					final Edge e;
					final String procName = counter.edge.getProcess().getName();
					// Edges are labelled by the name property of their source and target in the
					// underlying model.
					final String edgeName = (e = counter.edge.getEdge()).getSource().getPropertyValue("name") + " -> " + e.getTarget().getPropertyValue("name");
					s = s + "  " + procName + ". " + edgeName + ": " + counter.count + "\n";
				}
				s = s + "Variable values:\n";
				for (final VariableCounter counter : variableCounts)
				{
					s = s + "  " + counter.name + ": ";
					for (final Map.Entry entry : (Set<Map.Entry>)counter.valueCounts.entrySet())
					{
						s = s + entry.getKey() + "(" + entry.getValue() + ") ";
					}
					s = s + "\n";
				}
				// Quality counts locations and edges together: 3 of 4 locations and 1 of 4 edges
				// gives 4*100/8 = 50%.
				s = s + "Trace quality: " + (((coveredLocations + coveredEdges)*100)/(locationCounts.length + edgeCounts.length)) + "% in " + stepCount + " steps.";
				coverageText.setText(s);
			}
		}
	}
    
    /**
     * Returns the Integer indices of the candidates with the lowest score and skips any candidate
     * without a target. Since every scored candidate gets 0, that is every transition with a
     * target.
     */
    public final ArrayList selectTransitions(final ArrayList transitions)
    {
        double minscore = Double.MAX_VALUE;
        double score;
        final ArrayList selected = new ArrayList();
        for (int i = 0; i < transitions.size(); i++)
        {
            final SymbolicTransition trans = (SymbolicTransition)transitions.get(i);
            final SymbolicState newState;
            if ((newState = trans.getTarget()) != null)
            {
                // Every transition with a target currently scores the same
                score = 0;
                if (score < minscore)
                {
                    selected.clear();
                    minscore = score;
                }
                // Ties are all kept, so the result can hold several indices.
                if (minscore == score) selected.add(i);
            }
        }
        return selected;
    }
}
