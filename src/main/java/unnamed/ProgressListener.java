package unnamed;

import multime.MultiME;

/**
 * The handle of one submitted task: shows and hides the progress box and moves its bar. After
 * cancel() every further call throws InterruptedException.
 */
public final class ProgressListener {
	public Task task;
	public Thread thread;
	private final ProgressView view;
	private boolean cancelled = false;

	static {
		MultiME.classLoaded("ProgressListener");
	}

	public ProgressListener(Task task, ProgressView view, Thread thread) {
		this.task = task;
		this.view = view;
		this.thread = thread;
	}

	/**
	 * Every step except cancel checks this first, so a cancelled task stops at its next begin, end
	 * or progress call.
	 */
	private void checkCancelled() throws InterruptedException {
		if (this.cancelled) {
			throw new InterruptedException("Операция прервана");
		}
	}

	public final void begin() throws InterruptedException {
		this.checkCancelled();
		this.view.start();
	}

	public final void end() throws InterruptedException {
		this.checkCancelled();
		this.view.stop();
	}

	// bytesSoFar is the running total of the transfer
	public final void setProgress(long bytesSoFar) throws InterruptedException {
		this.checkCancelled();
		this.view.bar.setValue(bytesSoFar);
	}

	/**
	 * Only sets the flag: the thread is not interrupted, and the task stops at its next check.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ProgressListener");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
