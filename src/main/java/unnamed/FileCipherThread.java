/*
 * Runs one encrypt or decrypt job on its own thread. It asks the midlet for a password and builds
 * an EncryptedFileWriter from it. It then hands the selected entries and that filter to
 * FileExplorer.invokeTransfer, which copies them from the source to the target file system; any
 * failure reaches the user through showError.
 */
package unnamed;

import multime.MultiME;

public final class FileCipherThread extends Thread {
    private final FileEntry[] files;
    private final boolean encrypt;
    private final FileExplorer owner;
    private final FileSystem sourceFs;
    private final FileSystem targetFs;

    static {
        MultiME.classLoaded("b");
    }

    public FileCipherThread(FileExplorer owner, FileEntry[] files, boolean encrypt, FileSystem sourceFs, FileSystem targetFs) {
        this.owner = owner;
        this.files = files;
        this.encrypt = encrypt;
        this.sourceFs = sourceFs;
        this.targetFs = targetFs;
    }

    public final void run() {
        // Only a selection of exactly one directory is refused.
        if (files.length == 1 && files[0].isDirectory()) {
            FileExplorer.getMidlet(owner).showError("Операция не может быть выполнена на папке");
            return;
        }
        String[] pw = new String[2];
        // A true return ends the job with no message, and pw[1] is read only when encrypting.
        if (FileExplorer.getMidlet(owner).getPassword(encrypt ? "Зашифровать" : "Разшифровать", pw, encrypt)) {
            return;
        }
        if (encrypt && !pw[0].equals(pw[1])) {
            FileExplorer.getMidlet(owner).showError("Разные пароли..");
            return;
        }
        try {
            EncryptedFileWriter filterCrypt = new EncryptedFileWriter(pw[0], encrypt);
            FileExplorer.invokeTransfer(owner, sourceFs, targetFs, files, null, filterCrypt);
        } catch (LoadException e) {
            FileExplorer.getMidlet(owner).showError(e.getMessage());
            return;
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("b");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
