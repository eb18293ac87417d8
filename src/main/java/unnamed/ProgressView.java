package unnamed;

import multime.MultiME;

/**
 * Drives a canvas's ProgressBar for a running task. Full mode shows the box with the bar, the
 * texts and "Отмена"; otherwise only the hourglass shows and the task cannot be cancelled.
 */
public final class ProgressView {
	public ProgressBar bar;

	static {
		MultiME.classLoaded("ProgressView");
	}

	public ProgressView(ProgressBar bar) {
		this.bar = bar;
	}

	/**
	 * True shows the whole box with its cancel choice; false leaves only the hourglass, so the
	 * task cannot be cancelled.
	 */
	public final void setVisible(boolean full) {
		this.bar.active = full;
	}

	public final void start() {
		this.bar.show();
	}

	public final void stop() {
		this.bar.hide();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ProgressView");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
