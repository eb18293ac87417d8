package unnamed;

import multime.MultiME;

public final class ListingTask implements Task {
	private final int index;
	private final String path;
	private final boolean recursive;
	private final FileExplorer controller;
	static {
		MultiME.classLoaded("ar");
	}

	/**
	 * showListing is kept as recursive and passed on to changeDirectory.
	 */
	public ListingTask(FileExplorer controller, int index, String directoryPath, boolean showListing) {
		this.controller = controller;
		this.index = index;
		this.path = directoryPath;
		this.recursive = showListing;
	}

	/**
	 * The nag is shown before the progress view starts. If interrupted, end is never called on
	 * the progress view.
	 */
	public final void execute(ProgressListener progressView) {
		try {
			FileExplorer.invokeShowNag(this.controller);
			progressView.begin();
			this.controller.changeDirectory(this.index, this.path, this.recursive);
			progressView.end();
			return;
		} catch (InterruptedException localInterruptedException) {
			// interrupted: the task is abandoned
		}
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ar");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
