/*
 * Opens a coverage summary window for the simulator. Each process's coverage model gives its
 * location and edge lists and their counts, which become one row. All of them are then merged into
 * a final "system" row, with the lists sorted and the counts summed.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;

public final class CoverageAction extends AbstractAction
{
	private Simulator simulator;
	
	public CoverageAction(final Simulator sim)
	{
		this.simulator = sim;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (Simulator.getNoOfProcesses(simulator) <= 0) return;
		// Example: a trace of size 5 gives (5 + 1) / 2 = 3, and the title reads "2-step Coverage".
		final int transferSteps = (Simulator.getTrace(simulator).getSize() + 1) / 2;
		final ElementSummaryFrame summaryFrame = new ElementSummaryFrame(transferSteps - 1 + "-step Coverage");
		summaryFrame.setSize(400, 600);
		final ArrayList locations = new ArrayList();
		int locsCount = 0;
		final ArrayList edges = new ArrayList();
		int edgesCount = 0;
		for (int i = 0; i < Simulator.getNoOfProcesses(simulator); i++)
		{
			// Process i and display panel i are paired by index, so both must follow the same
			// order.
			final com.talvitec.model.system.Process process = ((TalvitecSystem)Simulator.getSystemHolder(simulator).getSystem()).getProcess(i);
			final TraceHistory model = Simulator.getProcessDisplayPanels(simulator)[i].getCoverageModel();
			final ArrayList processLocations = model.getLocationStack();
            final ArrayList processEdges = model.getEdgeStack();
            final int processLocationCount = model.countLocations();
            final int processEdgeCount = model.countEdges();
            summaryFrame.addElementRow(process.getName(), transferSteps, processLocations, processLocationCount, processEdges, processEdgeCount);
            // The references are copied into new lists, so the sorts below leave each process's
            // own lists, already handed to its row, in their order.
            locations.addAll(processLocations);
            locsCount += processLocationCount;
            edges.addAll(processEdges);
            edgesCount += processEdgeCount;
		}
        Collections.sort(locations);
        Collections.sort(edges);
        summaryFrame.addElementRow("system", transferSteps, locations, locsCount, edges, edgesCount);
        summaryFrame.validate();
        summaryFrame.setVisible(true);
	}
}
