package unnamed;

import multime.MultiME;

public final class WorkerThread extends Thread {

  private final TaskManager owner;

  static {
    MultiME.classLoaded("x");
  }

  public WorkerThread(TaskManager owner) {
    this.owner = owner;
  }

  /**
   * Sleeps until the owner has a current task, runs it, then marks the owner idle and clears the
   * task. Any failure of the task or an interrupt ends the thread, leaving the owner busy.
   */
  public final void run() {
      for(;;) {
        try {
          synchronized(this) {
            // A task handed over before this thread was waiting is not waited for: its notify
            // has already passed.
            while (this.owner.currentTask == null)
              wait();
          }
        }
      catch(InterruptedException e) {
          // Stop self
          return;
        }

        try {
          this.owner.currentTask.task.execute(this.owner.currentTask);
        }
      catch(RuntimeException e) {
          e.printStackTrace();

          // Stop self
          return;
        }
      catch(SaveException sE) {
          sE.printStackTrace();

          // Stop self
          return;
        }
      catch(LoadException lE) {
          lE.printStackTrace();

          // Stop self
          return;
        }

        // Clearing busy and the task together under the lock keeps them consistent for anyone
        // synchronizing on this thread.
        synchronized(this) {
          TaskManager.setBusy(this.owner,false);

          this.owner.currentTask = null;
        }
      }
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("x");
  }

  public static void staticSuperCleaningRoutine() {}
}
