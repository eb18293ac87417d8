package unnamed;

import multime.MultiME;

/**
 * A refused or logically impossible operation; the message is shown to the user as it is.
 */
public final class LoadException extends Exception
{
  static
  {
    MultiME.classLoaded("LoadException");
  }

  /**
   * The message is kept as given. Any prefix is added by the thrower, as FtpDataSink does.
   */
  public LoadException(String message)
  {
    super(message);
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("LoadException");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
