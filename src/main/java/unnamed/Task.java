package unnamed;

/**
 * A job run by the TaskManager; the listener carries its progress and its cancellation.
 */
public interface Task {
	/**
	 * Only SaveException and LoadException may leave, so implementations must catch the
	 * InterruptedException the listener throws after cancel.
	 */
	public void execute(ProgressListener progress) throws SaveException, LoadException;
}
