package unnamed;

import multime.MultiME;

/**
 * Command that applies one entry's attributes in a given explorer panel.
 */
public final class SetAttributesTask implements Task
{
    /**
     * Indexes the owner's panels array. It must be within bounds: an
     * ArrayIndexOutOfBoundsException is not caught below.
     */
    private final int index;
    private final FileEntry entry;
    private final FileExplorer owner;

    static
    {
        // Registers under "ad", not the class name; staticClinitSuperClone must pass the same
        // name.
        MultiME.classLoaded("ad");
    }

    public SetAttributesTask(final FileExplorer explorer, final int index, final FileEntry entry)
    {
        owner = explorer;
        this.index = index;
        this.entry = entry;
    }

    public final void execute(final ProgressListener listener)
    {
        try
        {
            // A panel slot may be null, in which case nothing is set.
            if(FileExplorer.getPanels(owner)[index] != null)
                FileExplorer.getPanels(owner)[index].setAttributes(entry);
        } catch(LoadException e) {
            // Load and save failures are both shown to the user as messages instead of
            // propagating.
            FileExplorer.getMidlet(owner).showError(e.getMessage());
        } catch(SaveException e) {
            FileExplorer.getMidlet(owner).showError(e.getMessage());
        }
        // Asks for collection after every call, whether or not it succeeded.
        System.gc();
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
