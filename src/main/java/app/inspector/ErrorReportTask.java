/*
 * Runs on the event queue to print an exception's stack trace and show its message in the
 * application's error display.
 */
package app.inspector;

import com.talvitec.gui.Main;

final class ErrorReportTask implements Runnable {

    private Exception exception;

    ErrorReportTask(TransitionUpdateThread updateThread, Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        exception.printStackTrace();
        Main.infoError.showMessage(exception.getMessage());
    }

}
