package unnamed;

import multime.MultiME;

/**
 * The FTP server answered with a reply the command does not accept.
 */
public final class ProtocolException extends Exception
{
  static
  {
    MultiME.classLoaded("ProtocolException");
  }

  /**
   * The message is the only detail kept; there is no cause or reply code.
   */
  public ProtocolException(String message)
  {
    super(message);
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ProtocolException");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
