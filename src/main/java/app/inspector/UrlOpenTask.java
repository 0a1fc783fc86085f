package app.inspector;

import com.talvitec.gui.Main;

import java.net.URL;

/**
 * Task for opening a URL.
 */
public final class UrlOpenTask implements Runnable
{
  /**
   * The url being opened.
   */
  private URL url;

  /**
   * Initialise this task.
   */
  public UrlOpenTask(URL url)
  {
    this.url = url;
  }

  /**
   * Open the URL.
   */
  @Override
public final void run()
  {
    // Hands the URL captured at construction to the GUI start, so the call can run later.
    Main.startGui(url);
  }
}
