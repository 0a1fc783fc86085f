/*
 * Runnable that shows the given throwable's message through the application's error info display.
 */
package app.inspector;

import com.talvitec.gui.Main;

final class ErrorDialogTask implements Runnable {

	private Throwable error;

	ErrorDialogTask(ComponentBase ecb, Throwable e) {
		error = e;
	}

	public final void run() {
		Main.infoError.show(error.getMessage());
	}

}
