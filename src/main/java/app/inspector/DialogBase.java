package app.inspector;

/**
 * Base of the message and confirm dialogs; subclasses show the text and call this first.
 */
public abstract class DialogBase
{
  /**
   * The base ignores the text and always answers true.
   */
  public boolean show(String text)
  {
    return true;
  }
}
