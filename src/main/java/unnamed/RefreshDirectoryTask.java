package unnamed;

import multime.MultiME;

public final class RefreshDirectoryTask implements Task {
   private final int index;
   private final FileExplorer parent;

   static {
      MultiME.classLoaded("t");
   }

   public RefreshDirectoryTask(FileExplorer parent, int index) {
      this.parent = parent;
      this.index = index;
   }

   /**
    * Refreshes the panel at index. progress.end() is reached only on success. An interruption is
    * shown to the user, and save or load failures are only printed.
    */
   public final void execute(ProgressListener progress) {
      try {
         progress.begin();
         FileExplorer.invokeRefresh(parent, index, true);
         progress.end();
      } catch (InterruptedException e) {
			FileExplorer.getMidlet(parent).showError(e.getMessage());
      } catch (SaveException e) {
         e.printStackTrace();
      } catch (LoadException e) {
         e.printStackTrace();
      }

   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("t");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
