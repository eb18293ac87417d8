package unnamed;

import jimm.Jimm;
import multime.MultiME;

/**
 * Called first on every start of the MIDlet. Nothing in the tree needs preparing before a start.
 */
public final class AppLauncher {

	static {
		MultiME.classLoaded("AppLauncher");
	}

	/**
	 * Runs on every start, so anything added here repeats on each start.
	 */
	public static void init(Jimm midlet) {
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("AppLauncher");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
