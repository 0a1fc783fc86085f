/*
 * Event-queue task that reports a simulation failure: it prints the stack trace and shows the
 * exception message in the error display.
 */
package app.inspector;

import com.talvitec.gui.Main;

final class SimulationErrorReportTask implements Runnable
{
	private Exception exception = null;
	
	SimulationErrorReportTask(SimulationUpdateThread simulationThread, Exception exception)
	{
		this.exception = exception;
	}

	@Override
	public final void run() {
		exception.printStackTrace();
		Main.infoError.showMessage(exception.getMessage());
	}
}
