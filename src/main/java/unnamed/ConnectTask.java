/*
 * Task that connects a FileExplorer panel using the given connection settings and panel index,
 * reporting start and finish to a progress listener.
 */
package unnamed;

import multime.MultiME;

public final class ConnectTask implements Task
{
  private final FileExplorer executor;

  private final ConnectionSettings settings;

  private final int index;

  static
  {
    MultiME.classLoaded("al");
  }

  public ConnectTask(FileExplorer executor, ConnectionSettings settings,
      int index)
  {
    this.executor = executor;
    this.settings = settings;
    this.index = index;
  }

  public final void execute(ProgressListener progressListener)
  {
    // An InterruptedException from any step skips the remaining steps, including end, and is not
    // passed on.
    try
    {
      FileExplorer.invokeShowNag(executor);
      progressListener.begin();
      executor.connectPanel(this.settings, this.index);
      progressListener.end();
    }
    catch (InterruptedException ie)
    {
    }
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("al");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
