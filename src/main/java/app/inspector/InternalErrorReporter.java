package app.inspector;

import com.talvitec.gui.Main;

/**
 * Display an internal error.
 */
final class InternalErrorReporter implements Runnable
{
  private Throwable cause;

  /**
   * Initialise this error message.
   */
  InternalErrorReporter(ExceptionHandler handler,
                        Throwable        cause)
  {
    this.cause = cause;
  }

  /**
   * Report the internal error.
   */
  @Override
public final void run()
  {
    // Throwable's toString gives the class name and message, so the report names the exception
    // type.
    Main.internalError.show("Caught unexpected " + cause + "");
  }

}
