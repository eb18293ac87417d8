package unnamed;

import multime.MultiME;

/**
 * Loads the configuration at start. Nothing in the tree keeps a configuration beside
 * Settings, so there is nothing to load.
 */
public final class ConfigLoader {

	static {
		MultiME.classLoaded("ConfigLoader");
	}

	/**
	 * Only registers the class again. There is no state to restore.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ConfigLoader");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
