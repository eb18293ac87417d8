/*
 * Creates a folder in one of the explorer's panels as a background task. It asks for a name
 * through the midlet's text editor, creates the directory in the panel at index, then refreshes
 * that panel, with the work wrapped in the listener's begin and end calls.
 */
package unnamed;

import multime.MultiME;

public final class CreateFolderTask implements Task {
   private final int index;
   private final FileExplorer parent;

   static {
      MultiME.classLoaded("u");
   }

   public CreateFolderTask(FileExplorer parent, int index) {
      this.parent = parent;
      this.index = index;
   }

   public final void execute(ProgressListener progress) {
      try {
         progress.begin();
         String folderName;
         // A null or empty name creates nothing, but progress still ends normally. A failure is
         // shown, then progress ends.
         if ((folderName = FileExplorer.getMidlet(parent).getTBeditValue("Создать папку", "", false)) != null && folderName.length() != 0) {
            FileExplorer.getPanels(parent)[index].createDirectory(folderName);
            FileExplorer.invokeRefresh(parent, index, false);
         }
         progress.end();
      } catch(InterruptedException e) {
			// An interruption only shows its message, and progress.end is not reached on this
			// path.
			FileExplorer.getMidlet(parent).showError(e.getMessage());
		} catch (SaveException e) {
         FileExplorer.invokeShowFailure(parent, progress, e.getMessage());
      } catch (LoadException e) {
         FileExplorer.invokeShowFailure(parent, progress, e.getMessage());
      }

   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("u");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
