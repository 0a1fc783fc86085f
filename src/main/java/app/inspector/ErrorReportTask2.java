package app.inspector;

import com.talvitec.gui.Main;

final class ErrorReportTask2 implements Runnable
{
	private Exception exception = null;
	
	/**
	 * The thread argument is not kept; only the exception is reported.
	 */
	ErrorReportTask2(SimulationUpdateThread simulationThread, Exception exception)
	{
		this.exception = exception;
	}

	@Override
	public final void run() {
		exception.printStackTrace();
		Main.infoError.showMessage(exception.getMessage());
	}
}
