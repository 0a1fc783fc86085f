/*
 * Follows the inspector's markVisited checkbox to turn coverage marking on or off. Turning it on
 * starts tracing the coverage histories, makes the coverage registry the trace's transition
 * listener and replays the transitions up to the selected step; turning it off stops tracing and
 * resets the step. The main area is repainted either way.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MarkVisitedAction extends AbstractAction
{
	private Simulator simulator;
	
	public MarkVisitedAction(final Simulator sim)
	{
		this.simulator = sim;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (Simulator.getInspector(simulator).markVisited.isSelected())
		{
			final TransitionHighlighter coverage;
			// Histories start tracing only when coverage was disabled, so enabling it twice does
			// not start them twice.
			if (!(coverage = Simulator.getCoverageRegistry(simulator)).enabled && coverage.histories != null)
			{
				for (final TraceHistory h : coverage.histories) h.startTracing();
			}
			coverage.enabled = true;
			Simulator.getInspector(simulator).showCoverage.setEnabled(true);
			Simulator.getTrace(simulator).setTransitionListener(Simulator.getCoverageRegistry(simulator));
			// Replay every transition up to the selected step (transitions sit at even indices)
			final int last = Simulator.getTraceList(simulator).getLeadSelectionIndex() | 1;
			for (int idx = 0; idx <= last - 1; idx += 2)
			{
				Simulator.getCoverageRegistry(simulator).markTarget(Simulator.getTrace(simulator).transitionAt(idx));
			}
			Simulator.setLastSelectedTrans(simulator, last - 1);
		}
		else
		{
			final TransitionHighlighter coverage;
			if ((coverage = Simulator.getCoverageRegistry(simulator)).enabled)
			{
				coverage.enabled = false;
				coverage.step = 0;
				if (coverage.histories != null) for (final TraceHistory h : coverage.histories) h.stopTracing();
			}
			Simulator.getInspector(simulator).showCoverage.setEnabled(false);
		}
		Simulator.getMainArea(simulator).repaint();
	}
}
