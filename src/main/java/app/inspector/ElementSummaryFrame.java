/*
 * Builds a window holding a grid of usage bar graphs, with a four-label header row and then one
 * row per process. The constructor adds the header and sets up two GridBagConstraints objects,
 * which addElementRow reuses on every call: headerConstraints places the process-name label, and
 * rowConstraints places the three graphs after it. Each row graphs the frequency summaries, the
 * element summaries, and both lists merged and sorted, and the last graph gets
 * totalSteps+elementCount as its total.
 */
package app.inspector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class ElementSummaryFrame extends JFrame {
	
	private GridBagConstraints headerConstraints = new GridBagConstraints();
	private GridBagConstraints rowConstraints = new GridBagConstraints();
	
	public ElementSummaryFrame(String simulationName) {
		super(simulationName);

		setLayout(new GridBagLayout());

		headerConstraints.weightx = 0;
		headerConstraints.weighty = 0;
		headerConstraints.fill=GridBagConstraints.NONE;
		headerConstraints.gridwidth=1; 
		add(new JLabel("Process"), headerConstraints);
		headerConstraints.weightx = 1;
		add(new JLabel("  Locations  "), headerConstraints);
		add(new JLabel("    Edges    "), headerConstraints);
		// REMAINDER closes the header row, so the first process label starts a new row.
		headerConstraints.gridwidth=GridBagConstraints.REMAINDER;
		add(new JLabel("All Elements"), headerConstraints);
		
		// Reset so that each process-name label later takes one cell that does not stretch.
		headerConstraints.weightx=0.0;
		headerConstraints.gridwidth=1;
		
		rowConstraints.weightx=1.0;
		rowConstraints.weighty=1.0;
		rowConstraints.insets = new Insets(4,4,0,0);
		rowConstraints.fill=GridBagConstraints.BOTH;
	}
	
	public final void addElementRow(String processName, int maxValue, ArrayList freqSummaries, int totalSteps, ArrayList elementSummaries, int elementCount) {
		ArrayList both = new ArrayList();
		both.addAll(freqSummaries);
		both.addAll(elementSummaries);
		// The raw list is sorted by natural ordering, so every summary in both lists must be
		// mutually Comparable or sort throws ClassCastException.
		Collections.sort(both);
		
		add(new JLabel(processName), headerConstraints);
		
		rowConstraints.gridwidth=1;
		add(new UsageBarGraph(null, null, freqSummaries, maxValue, totalSteps), rowConstraints);
		add(new UsageBarGraph(null, null, elementSummaries, maxValue, elementCount), rowConstraints);
		// REMAINDER on the third graph ends the row, so the next call starts a fresh one.
		rowConstraints.gridwidth=GridBagConstraints.REMAINDER;
		add(new UsageBarGraph(null, null, both, maxValue, totalSteps+elementCount), rowConstraints);

	}

}
