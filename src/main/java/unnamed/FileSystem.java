/*
 * Abstract base that each concrete store extends, so callers can browse and edit entries in a
 * current directory without knowing the backend. Writing opens a DataSink, and transferEntry
 * streams one entry into such a sink while reporting to a ProgressListener. Both can route data
 * through an OutputFilter. Almost every operation can throw LoadException or SaveException, so
 * callers must handle both.
 */
package unnamed;

import multime.MultiME;

/**
 * Base class for a file system that can list, read, write, and manage entries.
 */
public abstract class FileSystem {
    static {
        MultiME.classLoaded("ba");
    }

    public abstract String getDisplayName();

    public abstract void changeDirectory(String path, boolean interactive) throws LoadException, SaveException;

    public abstract FileEntry[] listEntries(boolean refresh, boolean showHidden) throws LoadException, SaveException;

    public abstract void deleteEntry(FileEntry entry) throws LoadException, SaveException;

    public abstract void renameFile(FileEntry entry, String newName) throws LoadException, SaveException;

    public abstract void changeMode(FileEntry entry, String mode) throws LoadException, SaveException;

    public abstract void createDirectory(String name) throws LoadException, SaveException;

    public abstract void setAttributes(FileEntry entry) throws LoadException, SaveException;

    public abstract void resizeCache(byte size);

    public abstract FileEntry resolveFile(FileEntry entry, String sourceDirectory);

    public abstract boolean exists(FileEntry entry);

    /**
     * append chooses between continuing an existing entry and starting it afresh, and the filter
     * may transform the written bytes.
     */
    public abstract DataSink openForWrite(FileEntry entry, boolean append, OutputFilter filter) throws SaveException, LoadException;

    /**
     * Besides load and save errors, a transfer can end with InterruptedException, which callers
     * must also handle.
     */
    public abstract void transferEntry(FileEntry entry, DataSink sink, ProgressListener progress, String targetName, OutputFilter filter) throws LoadException, SaveException, InterruptedException;

    public abstract void disconnect();

    public abstract String getCurrentPath();

    // -1 when the free space is unknown
    public long getFreeSpace() {
        // Subclasses that can measure free space override this.
        return -1L;
    }

    /**
     * Repeats the static initializer's class-loaded notice so that it can be triggered explicitly.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ba");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
