package unnamed;

import multime.MultiME;

/**
 * Loads the smileys at start. The tree ships no smiley set, so there is nothing to load.
 */
public final class SmileyLoader {

	static {
		MultiME.classLoaded("SmileyLoader");
	}

	/**
	 * Only repeats the class-load call; nothing is loaded.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("SmileyLoader");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
