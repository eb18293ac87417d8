package unnamed;

import multime.MultiME;

public final class ConnectTask implements Task
{
  private final FileExplorer executor;

  private final ConnectionSettings state;

  private final int priority;

  static
  {
    MultiME.classLoaded("al");
  }

  public ConnectTask(FileExplorer executor, ConnectionSettings state,
      int priority)
  {
    this.executor = executor;
    this.state = state;
    this.priority = priority;
  }

  /**
   * Shows the nag, then connects between begin and end. If interrupted, end is never reported and
   * the exception is swallowed.
   */
  public final void execute(ProgressListener progressListener)
  {
    try
    {
      FileExplorer.invokeShowNag(executor);
      progressListener.begin();
      executor.connectPanel(this.state, this.priority);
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
