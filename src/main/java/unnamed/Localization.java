package unnamed;

import multime.MultiME;

/**
 * Looks text up by its code. No table is kept, so the code is given back as the text.
 */
public final class Localization {

	static {
		MultiME.classLoaded("Localization");
	}

	/**
	 * Any key comes back unchanged, null included.
	 */
	public static String getString(String key) {
		return key;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("Localization");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
