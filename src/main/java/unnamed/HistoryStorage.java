package unnamed;

import multime.MultiME;

/**
 * The message history. No protocol in the tree delivers messages, so there is no history to
 * load at start.
 */
public final class HistoryStorage {

	static {
		// Loading the class only reports it. Nothing else is set up.
		MultiME.classLoaded("HistoryStorage");
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("HistoryStorage");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
