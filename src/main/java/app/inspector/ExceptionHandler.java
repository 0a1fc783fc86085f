/*
 * Uncaught exceptions are printed. A HeadlessException or NoClassDefFoundError ends the process
 * with status 1, and any other throwable is reported by an InternalErrorReporter queued on the
 * Swing event thread.
 */
package app.inspector;

import java.awt.HeadlessException;

import javax.swing.SwingUtilities;

public final class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
    @Override public final void uncaughtException(final Thread thread, final Throwable throwable)
    {
        throwable.printStackTrace();
        if ((throwable instanceof HeadlessException) || (throwable instanceof NoClassDefFoundError)) { System.exit(1); return; }
        SwingUtilities.invokeLater(new InternalErrorReporter(this, throwable));
    }
}
