/*
 * Task that, when executed, wraps a FileExplorer.invokeConnectLocal call for its panel id between
 * the progress listener's begin and end calls.
 */
package unnamed;

import multime.MultiME;

public final class ConnectLocalTask implements Task
{
    private final int id;
    private final FileExplorer owner;

    static
    {
        MultiME.classLoaded("ab");
    }

    public ConnectLocalTask(final FileExplorer explorer, final int panel)
    {
        owner = explorer;
        id = panel;
    }

    public final void execute(final ProgressListener listener)
    {
        try
        {
            listener.begin();
            FileExplorer.invokeConnectLocal(owner, id);
            // Reached only when the connect call returns, because an InterruptedException anywhere
            // in the try skips end().
            listener.end();
        } catch(InterruptedException e) {}
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("ab");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
