package app.inspector;

import com.talvitec.gui.verifier.Verification;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * Loads the diagnostic trace of a property into the symbolic simulator and shows the simulator
 * tab. The state text, if any, goes to the verifier status.
 */
public final class TraceTask implements Runnable {
	private Verification verification;
	private String state;
	private ArrayList edges;
	private int diag;

	public TraceTask(Verification verification, String state, ArrayList edges, int diag) {
		this.verification = verification;
		this.state = state;
		this.edges = edges;
		this.diag = diag;
	}

	/**
	 * Status text is appended before the trace loads.
	 */
	public final void run() {
		if (state != null)
			verification.verifier.appendStatus(state);
		// The simulator's parent must be a JTabbedPane; otherwise the cast throws after the trace
		// has already been applied.
		verification.simulator.applyTrace(edges, diag);
		((JTabbedPane)verification.simulator.getParent()).setSelectedComponent(verification.simulator);
	}
}
