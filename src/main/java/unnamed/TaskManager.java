/*
 * Runs one task at a time: submit wraps a task in a ProgressListener tied to the worker thread,
 * and the busy flag rejects further submissions. runTask either executes the task on the calling
 * thread, when the listener has no thread, or hands the listener to the worker by notifying on
 * that thread's monitor.
 */
package unnamed;

import multime.MultiME;

public final class TaskManager {
   private boolean busy = false;
   public Thread workerThread = null;
   public ProgressListener currentTask = null;

   static {
      MultiME.classLoaded("v");
   }

   public TaskManager() {
      workerThread = new WorkerThread(this);
      workerThread.start();
   }

   public final ProgressListener submit(Task task, ProgressView view) throws AppException {
      // busy stays true until setBusy(manager, false) is called, so a second submit before then
      // throws AppException.
      if(!busy) {
		 busy = true;
		 currentTask = new ProgressListener(task, view, workerThread);
		 return currentTask;
      } else {
         throw new AppException();
      }
   }

   public final void runTask(ProgressListener progress) throws SaveException, LoadException {
      if(progress.thread == null) {
         progress.task.execute(progress);
      } else {
         // notify requires holding the monitor of the thread object, so currentTask is swapped and
         // the worker is woken inside this block.
         synchronized(this.currentTask.thread) {
            this.currentTask = progress;
            this.currentTask.thread.notify();
         }
      }

   }

   public final void cancel(ProgressView view) {
      if(currentTask != null) {
         currentTask.cancel();
      }

   }

   public static final boolean setBusy(TaskManager manager, boolean busy) {
      manager.busy = busy;
      return busy;
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("v");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
