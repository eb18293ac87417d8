package unnamed;

import multime.MultiME;

/**
 * An input/output failure while reading or writing a file, a record store or a connection.
 */
public final class SaveException extends Exception
{
  static
  {
    MultiME.classLoaded("SaveException");
  }

  /**
   * Without a message, getMessage returns null, and showError then receives null.
   */
  public SaveException()
  {
  }

  public SaveException(String message)
  {
    super(message);
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("SaveException");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
