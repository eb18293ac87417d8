package unnamed;

import multime.MultiME;

/**
 * The registry of smileys. SmileyLoader loads none, so init registers none.
 */
public final class SmileyRegistry {

	static {
		MultiME.classLoaded("SmileyRegistry");
	}

	/**
	 * Does nothing: no smileys are loaded, so there is nothing to register.
	 */
	public static void init() {
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("SmileyRegistry");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
