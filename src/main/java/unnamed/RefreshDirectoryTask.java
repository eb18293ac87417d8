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
    * Refreshes the panel at index. An interruption is shown to the user; a save or load failure is
    * shown too, then progress ends.
    */
   public final void execute(ProgressListener progress) {
      try {
         progress.begin();
         FileExplorer.invokeRefresh(parent, index, true);
         progress.end();
      } catch (InterruptedException e) {
			FileExplorer.getMidlet(parent).showError(e.getMessage());
      } catch (SaveException e) {
         FileExplorer.invokeShowFailure(parent, progress, e.getMessage());
      } catch (LoadException e) {
         FileExplorer.invokeShowFailure(parent, progress, e.getMessage());
      }

   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("t");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
