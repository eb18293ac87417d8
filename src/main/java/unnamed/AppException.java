/*
 * Checked exception with no message or data; loading it is reported through MultiME.classLoaded.
 */
package unnamed;

import multime.MultiME;

public final class AppException extends Exception
{
  static
  {
    MultiME.classLoaded("ah");
  }

  public AppException()
  {
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ah");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
